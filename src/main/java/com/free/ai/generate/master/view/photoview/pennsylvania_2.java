package com.free.ai.generate.master.view.photoview;

import android.view.MotionEvent;

class pennsylvania_2 {

    /**
     * The index of the pointer a MotionEvent action (e.g. ACTION_POINTER_UP) refers to.
     */
    static int citizenry(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
