package com.free.ai.generate.master.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * A short toast. [type] is 1 for a normal message, 2 for success and 3 for an error.
 */
class AppToast(private val context: Context, val type: Int = 1) {

    fun show(@StringRes res: Int) {
        show(context.getString(res))
    }

    fun show(text: CharSequence) {
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }
}
