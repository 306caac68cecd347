/*
 * Callbacks the gesture detector uses to report drag deltas, flings, pinch scaling with focus
 * shift, and zoom requests.
 */
package com.free.ai.generate.master.view.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY, float scaleDx, float scaleDy);

    void onZoom(float scale, float px, float py);
}
