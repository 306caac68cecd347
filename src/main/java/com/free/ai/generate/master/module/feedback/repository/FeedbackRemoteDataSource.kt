package com.free.ai.generate.master.module.feedback.repository

import com.free.ai.generate.master.http.HttpClient
import com.free.ai.generate.master.http.RequestContent
import com.free.ai.generate.master.module.feedback.bean.FeedbackMessage
import com.free.ai.generate.master.module.feedback.bean.request.AddFeedbackParams
import com.free.ai.generate.master.module.feedback.bean.request.FeedbackListParams
import com.free.ai.generate.master.util.unwrap

/**
 * Feedback calls to the backend. Exceptions are not caught here; FeedbackRepository handles them.
 */
class FeedbackRemoteDataSource {

    /**
     * The conversation's messages, oldest first, for the conversation id in params.
     */
    suspend fun fetchMessages(params: FeedbackListParams): List<FeedbackMessage> {
        return HttpClient.getApiService().fetchFeedbackMessages(RequestContent.create(params)).unwrap()
    }

    /**
     * Adds the given messages to the conversation.
     */
    suspend fun sendMessages(params: AddFeedbackParams): List<FeedbackMessage> {
        return HttpClient.getApiService().addFeedbackMessages(RequestContent.create(params)).unwrap()
    }
}
