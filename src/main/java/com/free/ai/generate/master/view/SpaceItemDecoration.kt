package com.free.ai.generate.master.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts `horizontal` px before and `vertical` px above every item except the first, so items are
 * spaced apart without a gap at the list's start.
 */
class SpaceItemDecoration(private val horizontal: Int, private val vertical: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.set(horizontal, vertical, 0, 0)
        }
    }
}
