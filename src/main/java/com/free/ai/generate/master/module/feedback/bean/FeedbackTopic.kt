package com.free.ai.generate.master.module.feedback.bean

/**
 * A common question and the answer given to it locally.
 */
data class FeedbackTopic(val title: String, val reply: String)
