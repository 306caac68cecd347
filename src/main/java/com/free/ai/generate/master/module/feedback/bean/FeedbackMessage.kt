package com.free.ai.generate.master.module.feedback.bean

/**
 * One message of a feedback conversation. [messageType] is "user" or "assistant", [commentTime]
 * is in seconds, [image] is "" for a text message, and [status] is 0 sending, 1 sent, 2 failed.
 */
data class FeedbackMessage(
    var messageId: Long = 0L,
    var text: String = "",
    var image: String = "",
    var messageType: String = "",
    var commentTime: Long = 0L,
    var status: Int = 0
)
