/*
 * Sets the weight by replacing the typeface with one built from Typeface.DEFAULT, so any other
 * font family set on the view is dropped and italic is turned off.
 */
package com.free.ai.generate.master.base.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView

/**
 * TextView whose font weight can be switched between normal (400), middle (500) and bold (700).
 */
open class YoloTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    fun setNormalWeight() = setWeight(400)

    fun setMiddleWeight() = setWeight(500)

    fun setBoldWeight() = setWeight(700)

    private fun setWeight(weight: Int) {
        // API 28 and later take the exact numeric weight.
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(Typeface.DEFAULT, weight, false)
        } else {
            // Older versions offer only normal and bold, so 400 and 500 both render normal and 700
            // renders bold.
            Typeface.create(Typeface.DEFAULT, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
