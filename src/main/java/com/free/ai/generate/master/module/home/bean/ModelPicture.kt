/*
 * Parcelable picture entry with id, origin and thumbnail strings, each defaulting to empty.
 */
package com.free.ai.generate.master.module.home.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ModelPicture(
    var id: String = "",
    var origin: String = "",
    var thumbnail: String = ""
) : Parcelable
