package com.free.ai.generate.master.module.feedback.bean

/**
 * Number of feedback replies the user has not read yet.
 */
data class FeedbackUnreadResponse(var unread: Int = 0)
