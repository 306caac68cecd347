package com.free.ai.generate.master.module.aiart.bean

/**
 * A prompt the user wrote before.
 */
data class PromptHistory(var prompt: String = "", var time: Long = 0L)
