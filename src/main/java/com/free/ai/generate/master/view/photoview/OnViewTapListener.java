package com.free.ai.generate.master.view.photoview;

import android.view.View;

/**
 * Public callback that receives the tapped View and the tap's coordinates.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a view.
     *
     * @param view - View the user tapped.
     * @param x - x position of the tap.
     * @param y - y position of the tap.
     */
    void onViewTap(View view, float x, float y);
}
