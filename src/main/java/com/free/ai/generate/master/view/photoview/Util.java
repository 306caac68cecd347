package com.free.ai.generate.master.view.photoview;

import android.view.MotionEvent;

class Util {

    /**
     * The index of the pointer a MotionEvent action (e.g. ACTION_POINTER_UP) refers to.
     */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
