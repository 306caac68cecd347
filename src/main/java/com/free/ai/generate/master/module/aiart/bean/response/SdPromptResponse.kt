package com.free.ai.generate.master.module.aiart.bean.response

/**
 * A suggested prompt.
 */
data class SdPromptResponse(val prompt: String = "")
