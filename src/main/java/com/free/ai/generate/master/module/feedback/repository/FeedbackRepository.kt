package com.free.ai.generate.master.module.feedback.repository

import com.free.ai.generate.master.cache.NetworkCache
import com.free.ai.generate.master.common.Resource
import com.free.ai.generate.master.module.feedback.bean.FeedbackMessage
import com.free.ai.generate.master.module.feedback.bean.request.AddFeedbackParams
import com.free.ai.generate.master.module.feedback.bean.request.FeedbackListParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FeedbackRepository(private val remote: FeedbackRemoteDataSource) {

    /**
     * Emits the cached conversation first, then the server's once it arrives, which is cached in
     * turn. A failed fetch emits nothing more.
     */
    fun fetchMessages(params: FeedbackListParams): Flow<List<FeedbackMessage>> = flow {
        emit(NetworkCache.getFeedbackList())
        val result = runCatching { remote.fetchMessages(params) }
        result.onSuccess {
            NetworkCache.setFeedbackList(it)
            emit(it)
        }
        result.exceptionOrNull()?.printStackTrace()
    }

    /**
     * Emits exactly one item: success with the server's reply, or error with the exception.
     */
    fun sendMessages(params: AddFeedbackParams): Flow<Resource<out Any>> = flow {
        val result = runCatching { remote.sendMessages(params) }
        result.onSuccess { emit(Resource.success(it)) }
        result.exceptionOrNull()?.let {
            it.printStackTrace()
            emit(Resource.error<Any>(it))
        }
    }
}
