package com.free.ai.generate.master.util.media

/**
 * What LocalMediaLoader reads from the MediaStore: [mediaTypes] (0 images, 1 videos), without
 * GIF or WebP images when asked, and, when [mimeTypes] is not empty, only those MIME types.
 */
data class AlbumConfig(
    val mediaTypes: List<Int>,
    val excludeGif: Boolean = false,
    val excludeWebp: Boolean = false,
    val mimeTypes: List<String> = emptyList()
)
