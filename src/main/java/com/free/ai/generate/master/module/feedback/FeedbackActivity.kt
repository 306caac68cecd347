/*
 * Runs a chat-style feedback screen where the user sends typed text, preset topics or a picked
 * image to FeedbackViewModel and watches the message list update. initData collects the view
 * model's message and topic flows while the screen is at least STARTED, then asks it to load
 * existing messages. initView wires both lists, the send button, the image picker, image preview
 * and resending a tapped message. Images come back from a GET_CONTENT picker as a Uri and are
 * turned into a file path before posting.
 */
package com.free.ai.generate.master.module.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.free.ai.generate.master.ArtApplication
import com.free.ai.generate.master.base.base.BaseActivity
import com.free.ai.generate.master.module.feedback.adapter.FeedbackListAdapter
import com.free.ai.generate.master.module.feedback.adapter.TopicAdapter
import com.free.ai.generate.master.module.feedback.viewmodel.FeedbackViewModel
import com.free.ai.generate.master.util.dp2px
import com.free.ai.generate.master.util.UriUtils
import com.free.ai.generate.master.view.SpaceItemDecoration
import com.free.ai.generate.master.view.dialog.PhotoDialog
import kotlinx.coroutines.launch
import skullcap.ActivityFeedbackBinding
import vahine.autoMirror

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>() {

    companion object {
        /**
         * source defaults to an empty string and travels as the "source" extra.
         */
        fun start(context: Context, source: String = "") {
            val intent = Intent(context, FeedbackActivity::class.java)
            intent.putExtra("source", source)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily from the "source" extra; null if the activity was launched without it.
     */
    private val source by lazy { intent.getStringExtra("source") }
    private val viewModel by viewModels<FeedbackViewModel>()
    private val messageAdapter by lazy { FeedbackListAdapter() }
    private val topicAdapter by lazy { TopicAdapter() }
    override fun initData() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the screen drops below STARTED and
            // restarts it on return, so views are not updated while stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.messages.collect {
                    // submitList diffs in the background, so the scroll runs in the commit
                    // callback, where itemCount already reflects the new list; with 5 messages it
                    // scrolls to position 4.
                    messageAdapter.submitList(it) {
                        binding.messageList.scrollToPosition(messageAdapter.itemCount - 1)
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.topics.collect {
                    topicAdapter.setTopics(it)
                }
            }
        }
        // 加载数据
        viewModel.fetchFeedbackMessages()
    }

    override fun initView() {
        binding.back.autoMirror(true)
        // 添加消息
        binding.messageList.addItemDecoration(SpaceItemDecoration(0, 14.dp2px()))
        binding.messageList.adapter = messageAdapter
        binding.topicList.addItemDecoration(SpaceItemDecoration(10.dp2px(), 0))
        binding.topicList.adapter = topicAdapter

        binding.sendButton.setOnClickListener {
            val text = binding.inputEdit.text?.toString()
            // Null, empty or whitespace-only input sends nothing and leaves the field untouched.
            if (text.isNullOrBlank()) {
                return@setOnClickListener
            }
            lifecycleScope.launch {
                // The field can be cleared before posting because the text was already captured.
                binding.inputEdit.setText("")
                // 处理发送事件
                viewModel.postTextMessage(text)
                binding.messageList.scrollToPosition(messageAdapter.itemCount - 1)
            }
        }
        binding.addImage.setOnClickListener {
            albumLauncher.launch(Unit)
        }

        binding.back.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        messageAdapter.setOnImageClick {
            PhotoDialog.newInstance(it).show(supportFragmentManager, null)
        }
        messageAdapter.setOnMessageClick {
            // The tapped message is passed as-is; the view model decides whether and how it is
            // resent.
            viewModel.resendMessage(it)
        }
        topicAdapter.setOnTopicClickListener { _, topic ->
            lifecycleScope.launch {
                // 处理发送事件
                viewModel.postTextMessage(topic.title)
                binding.messageList.scrollToPosition(messageAdapter.itemCount - 1)
            }
        }
    }

    override fun createBinding(): ActivityFeedbackBinding {
        return ActivityFeedbackBinding.inflate(layoutInflater)
    }

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val albumLauncher: ActivityResultLauncher<Unit> =
        registerForActivityResult(GetImageContract()) { uri: Uri? ->
            uri?.apply {
                lifecycleScope.launch {
                    // 处理相册返回的图片 URI
                    val path = UriUtils.getPath(this@FeedbackActivity, this@apply)
                    // A Uri that cannot be resolved to a non-blank path is dropped without notice.
                    if (path.isNullOrBlank()) {
                        return@launch
                    }
                    viewModel.postImageMessage(path)
                }
            }
        }


    inner class GetImageContract : ActivityResultContract<Unit, Uri?>() {

        override fun createIntent(context: Context, input: Unit): Intent {
            ArtApplication.setStarted(false)
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            // Limits the picker to image content of any subtype.
            intent.setType("image/*")
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            // The result code is not checked; any returned data Uri is passed on.
            return intent?.data
        }

    }
}
