package com.free.ai.generate.master.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A generated picture of a task, with its HD version once one is made. Parcelable so that it can
 * be kept in a SavedStateHandle.
 */
@Parcelize
data class SdTaskPicture(
    val taskId: String = "",
    val hdTaskId: String? = null,
    val url: String = "",
    val hdUrl: String? = null,
    val watermarkEnable: Boolean = false
) : Parcelable
