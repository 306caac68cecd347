package com.free.ai.generate.master.data.model.media

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A picture of the device gallery (or a model picture): [path] is shown, [originPath] is the
 * full-size file. [mimeType] is the MIME type.
 */
@Parcelize
data class LocalMedia(
    var id: Long = 0L,
    var path: String = "",
    var originPath: String = "",
    var mimeType: String = ""
) : Parcelable
