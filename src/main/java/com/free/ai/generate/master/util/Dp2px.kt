package com.free.ai.generate.master.util

import android.content.res.Resources

/** Converts a dp value to pixels with the screen density, rounded to the nearest pixel. */
fun Number.dp2px(): Int = (toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
