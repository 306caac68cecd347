package com.free.ai.generate.master.util

import android.content.res.Configuration
import android.content.res.Resources

object PadUtil {

    /** True on large and extra-large screens (tablets). */
    fun isPad(): Boolean =
        (Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
}
