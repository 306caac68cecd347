package com.free.ai.generate.master.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps between the cells of a grid with [spanCount] columns: [spacingStart] pixels between
 * columns, shared so every cell keeps the same width, and [spacingTop] pixels above every row
 * but the first. Mirrored in right-to-left layouts.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacingStart: Int,
    private val spacingTop: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        val start = column * spacingStart / spanCount
        val end = spacingStart - (column + 1) * spacingStart / spanCount
        val top = if (position >= spanCount) spacingTop else 0
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(end, top, start, 0)
        } else {
            outRect.set(start, top, end, 0)
        }
    }
}
