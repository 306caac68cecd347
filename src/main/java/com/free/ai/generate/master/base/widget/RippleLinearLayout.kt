/*
 * Draws a ripple drawable over the laid-out children. After the children are drawn, API 23 (M) and
 * later set R.drawable.common_ripple as the foreground with an SRC_IN tint mode, and older
 * versions set the same drawable as the background.
 */
package com.free.ai.generate.master.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout
import mastfed.R

class RippleLinearLayout : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs on every draw pass, so the drawable is assigned again after each super.dispatchDraw.
     * The version branch is needed because LinearLayout only gains the foreground property from
     * API 23.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            foregroundTintMode = PorterDuff.Mode.SRC_IN
            val resources = context.resources
            foreground = resources.getDrawable(R.drawable.common_ripple, null)
        } else {
            val resources = context.resources
            background = resources.getDrawable(R.drawable.common_ripple, null)
        }
    }
}
