package com.free.ai.generate.master.data.model

/**
 * One saved work of the Mine pages: the local file, whether it is a video, and when it was saved
 * (milliseconds).
 */
data class ExportedPicture(
    var path: String = "",
    var isVideo: Boolean = false,
    var time: Long = 0L
)
