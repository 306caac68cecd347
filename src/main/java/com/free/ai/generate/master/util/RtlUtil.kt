package com.free.ai.generate.master.util

import android.text.TextUtils
import android.view.View
import java.util.Locale

object RtlUtil {

    /** True when the current locale is written right to left. */
    fun isRtl(): Boolean =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
