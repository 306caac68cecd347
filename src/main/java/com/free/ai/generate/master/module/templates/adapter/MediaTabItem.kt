package com.free.ai.generate.master.module.templates.adapter

/**
 * One tab of the photo picker: the face-photo tab, the material (model pictures) tab, or a
 * gallery folder named by [title].
 */
data class MediaTabItem(
    val title: String,
    val isFace: Boolean = false,
    val isMaterial: Boolean = false
)
