package com.free.ai.generate.master.module.feedback.bean.request

/**
 * Asks for the messages of one conversation.
 */
data class FeedbackListParams(val conversationId: String)
