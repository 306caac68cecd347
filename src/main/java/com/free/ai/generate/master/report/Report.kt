package com.free.ai.generate.master.report

/**
 * Names used when reporting events.
 */
object Report {

    /** The module events are reported under when a screen names none ("text2png", as elsewhere). */
    fun defaultModule(): String = "text2png"
}
