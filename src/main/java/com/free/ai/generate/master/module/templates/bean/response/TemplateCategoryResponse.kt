package com.free.ai.generate.master.module.templates.bean.response

/**
 * A template category (tag) and its templates.
 */
data class TemplateCategoryResponse(
    val tagId: Int = 0,
    val tagName: String = "",
    val templates: List<AiTemplateResponse> = emptyList()
)
