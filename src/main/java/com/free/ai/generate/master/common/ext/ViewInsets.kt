package com.free.ai.generate.master.common.ext

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * With enable, the view's bottom padding grows by the navigation bar height, so its content stays
 * above the bar when the window draws edge to edge. Without it, the padding stays as laid out.
 */
fun View.fitNavigationBar(enable: Boolean) {
    val basePadding = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val inset = if (enable) insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom else 0
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, basePadding + inset)
        insets
    }
    ViewCompat.requestApplyInsets(this)
}
