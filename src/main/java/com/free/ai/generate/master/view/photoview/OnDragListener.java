package com.free.ai.generate.master.view.photoview;

/**
 * Public drag callback, separate from the package-private OnGestureListener.onDrag with the same
 * signature.
 */
public interface OnDragListener {

    /**
     * Callback for when the Drag occurs
     *
     * @param dx change in x position
     * @param dy change in y position
     */
    void onDrag(float dx, float dy);
}
