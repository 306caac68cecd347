/*
 * Single callback that receives a RectF when a matrix change is reported.
 */
package com.free.ai.generate.master.view.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    public void onMatrixChanged(RectF rect);
}
