package com.free.ai.generate.master.module.feedback.bean.request

/**
 * Messages to add to the conversation [conversationId].
 */
class AddFeedbackParams {
    var conversationId: String = ""
    val messages: MutableList<AddFeedbackMessage> = mutableListOf()
}
