package com.free.ai.generate.master.module.media.bean

import com.free.ai.generate.master.data.model.media.LocalMedia

/**
 * A gallery album and its pictures.
 */
data class MediaFolder(
    var name: String = "",
    var images: MutableList<LocalMedia> = mutableListOf()
)
