/*
 * Response body holding two picture lists, cutout and model, each defaulting to empty.
 */
package com.free.ai.generate.master.module.home.bean

data class ModelPictureResponse(
    val cutout: List<ModelPicture> = listOf(),
    val model: List<ModelPicture> = listOf(),
)
