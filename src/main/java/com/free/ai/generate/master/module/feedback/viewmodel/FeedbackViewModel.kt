/*
 * Backs a feedback chat screen by loading the device's conversation, putting a local welcome
 * message first and exposing the list as a StateFlow for the UI. Outgoing text or image messages
 * are added to the list at once, with their creation time in milliseconds as their id, and are
 * then sent through postMessages. handleSendResult updates their status from the result and adds
 * an automatic reply after each success. Images are first uploaded by obtainUploadUrl, and the
 * public URL it returns is what gets posted. Text that exactly equals a topic title gets that
 * topic's reply locally, with no network call.
 */
package com.free.ai.generate.master.module.feedback.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.free.ai.generate.master.R
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.common.FeedbackUnreadState
import com.free.ai.generate.master.common.Resource
import com.free.ai.generate.master.common.Status
import com.free.ai.generate.master.module.feedback.bean.FeedbackMessage
import com.free.ai.generate.master.module.feedback.bean.FeedbackTopic
import com.free.ai.generate.master.module.feedback.bean.FeedbackUnreadResponse
import com.free.ai.generate.master.module.feedback.bean.request.AddFeedbackMessage
import com.free.ai.generate.master.module.feedback.bean.request.AddFeedbackParams
import com.free.ai.generate.master.module.feedback.bean.request.FeedbackListParams
import com.free.ai.generate.master.module.feedback.repository.FeedbackRemoteDataSource
import com.free.ai.generate.master.module.feedback.repository.FeedbackRepository
import com.free.ai.generate.master.module.templates.repository.UploadPhotoRepository
import com.free.ai.generate.master.util.ImageCompressor
import com.yolo.base.app.BaseApplication
import grained.DeviceIdUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wainrope.UploadPhotoUrlParams

class FeedbackViewModel : ViewModel() {

    /**
     * Used as both the width and the height limit for ImageCompressor.compress when a feedback
     * image is prepared for upload.
     */
    private val maxSize = 1200

    /**
     * The device id serves as the conversation id for both fetching and sending, so each device
     * has a single feedback conversation.
     */
    private val conversationId =
        DeviceIdUtil.getDeviceId(BaseApplication.instance)

    private val repository = FeedbackRepository(FeedbackRemoteDataSource())
    private val uploadPhotoRepository = UploadPhotoRepository()
    /**
     * Every change assigns a new list rather than mutating the current one, because StateFlow only
     * emits a value that is not equal to the previous one.
     */
    private val _messages = MutableStateFlow<List<FeedbackMessage>>(emptyList())
    val messages: StateFlow<List<FeedbackMessage>> = _messages.asStateFlow()

    /**
     * postTextMessage compares these titles with the user's text by exact string equality, so
     * whitespace and case must match, leading space included.
     */
    private val _topics = MutableStateFlow(
        listOf(
            FeedbackTopic(
                "Improve effect",
                "We understand that the results may not quite meet your expectations. You can try the following methods to improve the effect:\n1. Increase the weight of keywords. The format looks like this (one boy: 1.1). If the value is too high, it may cause the screen to crash. Please be careful when debugging..\n2.CFG Scale or Sampling Steps parameters can improve the results. Please see the parameter introduction for details.\n3. The style of the generated image may also be a factor. We highly recommend you explore the above options for better results."
            ),
            FeedbackTopic(
                "Cannot use vip function",
                "1. Please confirm that you have a real and valid order. You need to purchase a membership to use the membership function.\n2. If there are real and valid orders, please ensure that the network is smooth and try to restart the app multiple times. If the network is normal, the membership status will be reacquired.\nIf none of the above resolves your issue, please provide the order number for purchasing the membership. Our technical staff will solve this problem as soon as possible.\nThe Google Play order number can be viewed in the email address where you purchased the account. Or view it in google play, google play view path: google play -> account -> payments & subscriptions -> subscriptions and then select your package to view . The order number is a string of numbers starting with \u0022GPA.\u0022"
            ),
            FeedbackTopic(
                "gender nonconformity",
                "If the gender of the generated image does not match, you can try the following two methods:\n1. Increase the keyword weight. The format looks like this (one boy: 1.1). If the value is too high, it may cause the screen to crash. Please be careful when debugging.\n2. There may be conflicts in the content of the prompt words. For example, (beautiful) is a description that AI mostly recognizes as a female. If you enter (one boy), the gender may be inconsistent. In this case, you need to delete some controversial keywords ."
            ),
            FeedbackTopic(
                " Subscription refund",
                "Dear user, I am really sorry for the inconvenience caused to you. The following path to unsubscribe:\n1. open google play\n2. choose account\n3. payments & subscriptions\n4. subscriptions."
            )
        )
    )
    val topics: StateFlow<List<FeedbackTopic>> = _topics.asStateFlow()


    /**
     * Each emission replaces the whole list, so local messages that are not in the fetched result
     * disappear from the screen. The welcome item is always rebuilt at the head.
     */
    fun fetchFeedbackMessages() {
        viewModelScope.launch {
            val flow = repository.fetchMessages(
                FeedbackListParams(conversationId)
            )
            flow.collect{
                val list: MutableList<FeedbackMessage> = ArrayList()
                val welcome = FeedbackMessage()
                // An id of -1 cannot equal the millisecond timestamps used as ids for local
                // messages, so updateMessageState never touches the welcome item.
                welcome.messageId = -1L
                welcome.text = BaseApplication.instance.getString(R.string.feedback_tip)
                welcome.messageType = "assistant"
                list.add(welcome)
                list.addAll(it)
                _messages.value = list
                FeedbackUnreadState.setCount(
                    FeedbackUnreadResponse()
                )
                val currentTimeMillis = System.currentTimeMillis()
                // Stored in seconds, the same unit as commentTime on local messages (milliseconds
                // / 1000).
                AppCache.setFeedbackLastMessageTime(currentTimeMillis / 1000)
            }
        }
    }

    /**
     * Resends under the original messageId, so the existing list entry changes status and no new
     * entry is added. A blank image means a text-only resend. Otherwise the image is reused or
     * uploaded first.
     */
    fun resendMessage(
        message: FeedbackMessage
    ) {
        viewModelScope.launch {
            updateMessageState(message.messageId, 0)
            val body = AddFeedbackMessage()
            if (message.image.isBlank()) {
                body.text = message.text
                postMessages(arrayOf(body)).collect { result ->
                    handleSendResult(result, message.messageId, true)
                }
                return@launch
            }
            runCatching {
                if (message.image.startsWith("http")) {
                    message.image
                } else {
                    obtainUploadUrl(
                        message.image,
                        maxSize
                    )
                }
            }.onSuccess { url ->
                body.image = url
                postMessages(arrayOf(body)).collect { result ->
                    handleSendResult(result, message.messageId, true)
                }
            }.onFailure {
                // Any exception from obtainUploadUrl ends up here. The message is marked failed
                // and nothing is posted.
                updateMessageState(message.messageId, 2)
            }
        }
    }

    /**
     * Suspends until the send flow finishes. The caller therefore needs its own coroutine, unlike
     * resendMessage, which launches one itself.
     */
    suspend fun postTextMessage(
        text: String
    ) {
        val body = AddFeedbackMessage()
        body.text = text
        val now = System.currentTimeMillis()
        val localMessage = FeedbackMessage()
        // This millisecond timestamp is the id that handleSendResult and updateMessageState later
        // use to find this entry again.
        localMessage.messageId = now
        localMessage.text = text
        localMessage.commentTime = now / 1000L
        localMessage.messageType = "user"
        _messages.value = _messages.value + localMessage
        // A message matching a predefined topic title is answered locally instead of being sent
        val matchedTopic = _topics.value.firstOrNull { it.title == text }
        if (matchedTopic != null) {
            // Answered locally, so the question counts as sent.
            updateMessageState(now, 1)
            // Waits 600 ms after marking the question sent and before adding the canned reply.
            kotlinx.coroutines.delay(600)
            insertTopicMessage(matchedTopic)
            return
        }
        // A new message starts as sending (0); a successful send marks it sent (1).
        postMessages(arrayOf(body)).collect { result ->
            handleSendResult(result, now, true)
        }
    }


    /**
     * Adds the local path as the image at once so the UI can show it, then uploads. The local
     * entry keeps the path, not the uploaded URL, which is why resendMessage checks for "http".
     */
    suspend fun postImageMessage(
        path: String
    ) {
        val body = AddFeedbackMessage()
        val now = System.currentTimeMillis()
        val localMessage = FeedbackMessage()
        localMessage.messageId = now
        localMessage.image = path
        localMessage.commentTime = now / 1000L
        localMessage.messageType = "user"
        _messages.value = _messages.value + localMessage

        runCatching {
            obtainUploadUrl(
                path, maxSize
            )
        }.onSuccess { url ->
            body.image = url
            postMessages(arrayOf(body)).collect { result ->
                handleSendResult(result, now, true)
            }
        }.onFailure {
            updateMessageState(now, 2)
        }
    }

    // state: 0 = sending, 1 = sent, 2 = failed
    private fun updateMessageState(
        messageId: Long,
        state: Int
    ) {
        // Replaces each entry whose id matches with a copy carrying the new status and keeps all
        // others as they are. If no id matches, the content is unchanged but a new list is still
        // assigned.
        viewModelScope.launch {
            _messages.value = _messages.value.map {
                if (it.messageId == messageId) {
                    it.copy(status = state)
                } else {
                    it
                }
            }
        }
    }

    /**
     * Adds the automatic reply string after a successful send. Its id and commentTime come from
     * the current clock, in milliseconds and seconds.
     */
    private fun insertWaitMessage() {
        viewModelScope.launch {
            val waitMessage = FeedbackMessage()
            waitMessage.messageId = System.currentTimeMillis()
            waitMessage.text = BaseApplication.instance.getString(R.string.feedback_auto_reply)
            waitMessage.messageType = "assistant"
            waitMessage.commentTime = System.currentTimeMillis() / 1000L
            _messages.value = _messages.value + waitMessage
        }
    }

    private fun insertTopicMessage(
        topic: FeedbackTopic
    ) {
        viewModelScope.launch {
            val responseMessage = FeedbackMessage()
            responseMessage.messageId = System.currentTimeMillis()
            responseMessage.text = topic.reply
            responseMessage.messageType = "assistant"
            responseMessage.commentTime = System.currentTimeMillis() / 1000L
            _messages.value = _messages.value + responseMessage
        }
    }

    /**
     * ERROR marks the message failed (2). SUCCESS marks it sent (1) when markSent is true and then
     * adds the wait message. Any other status is ignored, so intermediate emissions leave the
     * entry as it is. Every call site passes true.
     */
    private fun handleSendResult(
        result: Resource<*>,
        messageId: Long,
        markSent: Boolean
    ) {
        when (result.status) {
            Status.ERROR -> {
                updateMessageState(messageId, 2)
            }

            Status.SUCCESS -> {
                if (markSent) {
                    updateMessageState(messageId, 1)
                }
                insertWaitMessage()
            }

            else -> {}
        }
    }

    private suspend fun obtainUploadUrl(
        filePath: String,
        fileMaxSize: Int
    ): String {
        // The upload is always named with a "feedback" prefix and a ".png" suffix, whatever the
        // format of the source file.
        val params = UploadPhotoUrlParams()
        params.prefix = "feedback"
        params.suffix = ".png"
        // The URL request comes first, so a failure there skips compression. A null result and a
        // thrown error both become the same plain Exception.
        val uploadPhoto = runCatching {
            uploadPhotoRepository.getUploadPhotoUrl(params)
        }.getOrNull() ?: throw Exception()
        val upload = uploadPhoto
        // Compression runs on Dispatchers.IO because it reads and writes files. The returned path,
        // not the original one, is what gets uploaded.
        val imagePath = withContext(Dispatchers.IO) {
            ImageCompressor.compress(
                filePath,
                fileMaxSize,
                fileMaxSize
            )
        }
        val result = runCatching {
            uploadPhotoRepository.uploadPhotoSuspend(upload.uploadUrl, imagePath)
        }
        // Only a literal true counts as success. A false, a null or a thrown error makes the
        // method throw, and the callers' runCatching turns that into status 2.
        if (result.getOrNull() != true) {
            throw Exception()
        }
        // The access URL, not the upload URL, is returned, and this is the address placed in the
        // message body.
        return upload.accessUrl
    }

    /**
     * Wraps the messages with the device's conversation id and returns the repository flow without
     * collecting it. Nothing is sent until the caller collects.
     */
    suspend fun postMessages(
        messages: Array<AddFeedbackMessage>
    ): Flow<Resource<out Any>> {
        val params = AddFeedbackParams()
        params.conversationId = conversationId
        params.messages.addAll(messages)
        return repository.sendMessages(
            params
        )
    }
}
