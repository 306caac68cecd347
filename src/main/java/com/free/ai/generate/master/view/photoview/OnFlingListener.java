package com.free.ai.generate.master.view.photoview;

import android.view.MotionEvent;

/**
 * Public fling callback taking both raw events; its boolean reports consumption, unlike
 * OnGestureListener.onFling.
 */
public interface OnFlingListener {

    /**
     * Called when a fling event occurs
     * @param e1 fling start event
     * @param e2 fling end event
     * @param velocityX instant velocity along the X axis
     * @param velocityY instant velocity along the Y axis
     *
     * @return true if event was consumed, false otherwise.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
