package com.free.ai.generate.master.base.cloud

/**
 * One aspect-ratio option (e.g. "9:16") offered by the template editor.
 */
data class RadioItem(val name: String, val ratio: String) {

    companion object {
        /** The ratio for picture templates when the config offers none. */
        fun imageDefault(): RadioItem = RadioItem("1:1", "1:1")

        /** The ratio for video templates when the config offers none. */
        fun videoDefault(): RadioItem = RadioItem("9:16", "9:16")
    }
}
