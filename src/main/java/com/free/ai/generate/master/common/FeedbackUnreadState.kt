/*
 * Holds the latest feedback unread response as a state flow. It starts from a default response,
 * and observers see each new value passed to setCount.
 */
package com.free.ai.generate.master.common

import com.free.ai.generate.master.module.feedback.bean.FeedbackUnreadResponse

import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 反馈未读消息数全局状态。
 */
object FeedbackUnreadState {

    private val _unread = MutableStateFlow(FeedbackUnreadResponse())
    val unread: StateFlow<FeedbackUnreadResponse> = _unread.asStateFlow()

    fun setCount(response: FeedbackUnreadResponse) {
        _unread.value = response
    }
}
