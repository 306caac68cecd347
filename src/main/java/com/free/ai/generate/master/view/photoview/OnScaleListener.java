package com.free.ai.generate.master.view.photoview;

/**
 * Public scale callback; unlike OnGestureListener.onScale it carries no focus deltas.
 */
public interface OnScaleListener {

    /**
     * Callback for when the scale is changed
     *
     * @param scaleFactor the scale factor
     * @param focusX focal point X position
     * @param focusY focal point Y position
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
