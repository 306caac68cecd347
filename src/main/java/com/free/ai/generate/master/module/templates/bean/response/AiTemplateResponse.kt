package com.free.ai.generate.master.module.templates.bean.response

/**
 * A template: [type] is "image" or "video", [isVip] and [isNsfw] are 1 when set.
 */
data class AiTemplateResponse(
    val id: String = "",
    val name: String = "",
    val cover: String = "",
    val type: String = "",
    val isVip: Int = 0,
    val isNsfw: Int = 0
)

fun AiTemplateResponse.isVideoTemplate(): Boolean = type == "video"

/**
 * The category the template is reported under.
 */
val AiTemplateResponse.reportCategory: String
    get() = if (isVideoTemplate()) "video_template" else "image_template"
