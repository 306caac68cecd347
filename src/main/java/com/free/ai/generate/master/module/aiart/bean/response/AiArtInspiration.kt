package com.free.ai.generate.master.module.aiart.bean.response

/**
 * An example picture with the prompt that made it.
 */
data class AiArtInspiration(val prompt: String = "", val url: String = "")
