package com.free.ai.generate.master.module.feedback.bean.request

/**
 * One message to send: its text or its uploaded image URL.
 */
class AddFeedbackMessage {
    var text: String? = null
    var image: String? = null
}
