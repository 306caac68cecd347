/*
 * Robolectric tests for the feedback chat screen against the local backend: earlier messages
 * loading, text and image sending, local topic replies, and resending after a failure. open()
 * waits until the view model has no running child jobs and the adapter shows exactly the model's
 * list, and the tests then act through the UI and poll with waitFor. stored() asks the backend
 * directly for this device's conversation, telling what reached the server apart from what the
 * screen shows. One test replaces the backend with a new server on a new port, kept in restarted
 * so the After hook can stop it.
 */
package com.free.ai.generate.master.module.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.free.ai.generate.master.BackendRule
import com.free.ai.generate.master.R
import com.free.ai.generate.master.app
import com.free.ai.generate.master.closeActivities
import com.free.ai.generate.master.idle
import com.free.ai.generate.master.launch
import com.free.ai.generate.master.module.feedback.adapter.FeedbackListAdapter
import com.free.ai.generate.master.module.feedback.bean.FeedbackMessage
import com.free.ai.generate.master.module.feedback.bean.request.AddFeedbackMessage
import com.free.ai.generate.master.module.feedback.bean.request.AddFeedbackParams
import com.free.ai.generate.master.module.feedback.bean.request.FeedbackListParams
import com.free.ai.generate.master.module.feedback.repository.FeedbackRemoteDataSource
import com.free.ai.generate.master.module.feedback.viewmodel.FeedbackViewModel
import com.free.ai.generate.master.view.dialog.PhotoDialog
import com.free.ai.generate.master.waitFor
import grained.DeviceIdUtil
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @get:Rule
    val backend = BackendRule()
    /**
     * Set only by the resend test and null otherwise, so close() stops it only when one was
     * started.
     */
    private var restarted: BackendServer? = null

    @After
    fun close() {
        closeActivities()
        restarted?.stop()
    }

    private val remote = FeedbackRemoteDataSource()
    /**
     * The conversation id is the device id, the same id the first test sends under, so this lists
     * the messages stored for the chat.
     */
    private fun stored(): List<FeedbackMessage> = runBlocking { remote.fetchMessages(FeedbackListParams(DeviceIdUtil.getDeviceId(app))) }

    /** Opens the chat once the server's list is shown, so that nothing added later is wiped by it. */
    private fun open(): FeedbackActivity =
        launch<FeedbackActivity>(Intent(app, FeedbackActivity::class.java)).get().also { c ->
            val model = ViewModelProvider(c)[FeedbackViewModel::class.java]
            // No child coroutine running in viewModelScope plus an adapter list equal to the
            // model's non-empty list means the initial fetch has been applied.
            waitFor { model.viewModelScope.coroutineContext.job.children.none() && c.messages().isNotEmpty() && c.messages() == model.messages.value }
        }

    private fun FeedbackActivity.messages() = (findViewById<RecyclerView>(R.id.messageList).adapter as FeedbackListAdapter).currentList

    private fun FeedbackActivity.row(pos: Int): View = findViewById<RecyclerView>(R.id.messageList).let {
        // Scrolling and idling first lets RecyclerView lay out the row, since a view holder exists
        // only for positions it has laid out.
        it.scrollToPosition(pos)
        idle()
        it.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun FeedbackActivity.send(text: String) {
        findViewById<EditText>(R.id.inputEdit).setText(text)
        findViewById<View>(R.id.sendButton).performClick()
        idle()
    }

    @Test
    fun earlierMessagesLoadAndATypedOneReachesTheBackendButABlankOneNot() {
        runBlocking {
            // The earlier message is put on the server before the screen opens, so it can only
            // appear through the fetch, shown after the local tip.
            remote.sendMessages(AddFeedbackParams().apply {
                conversationId = DeviceIdUtil.getDeviceId(app)
                messages += AddFeedbackMessage().apply { text = "earlier" }
            })
        }
        val chat = open()
        waitFor { chat.messages().map { it.text } == listOf(app.getString(R.string.feedback_tip), "earlier") }
        // Empty and whitespace-only input are ignored, leaving just the tip and the earlier
        // message.
        chat.send("")
        chat.send("   ")
        assertEquals(2, chat.messages().size)

        chat.send("hello")
        // The input clears right after sending, before the server confirms with status 1 and the
        // auto reply is added.
        assertEquals("", chat.findViewById<EditText>(R.id.inputEdit).text.toString())
        waitFor { chat.messages().any { it.text == "hello" && it.status == 1 } }
        waitFor { chat.messages().last().text == app.getString(R.string.feedback_auto_reply) }
        // The tip and the auto reply are not on the server; only the two typed messages are
        // stored.
        assertEquals(listOf("earlier", "hello"), stored().map { it.text })
    }

    @Test
    fun topicTapGetsItsLocalReplyAfterAMoment() {
        val chat = open()
        // A topic tap shows the title at once and its reply only after the main looper is advanced
        // 600 ms, and nothing is stored on the backend.
        val topic = ViewModelProvider(chat)[FeedbackViewModel::class.java].topics.value[0]
        chat.findViewById<RecyclerView>(R.id.topicList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { chat.messages().last().text == topic.title }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        waitFor { chat.messages().takeLast(2).map { it.text } == listOf(topic.title, topic.reply) }
        assertEquals(1, chat.messages().first { it.text == topic.title }.status)
        assertTrue(stored().isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickedImageIsCompressedUploadedAndSentAsItsAccessUrl() {
        val picture = File(app.cacheDir, "picked.png")
        // A 2400 x 600 PNG is the picked file; the uploaded one must be 1200 x 300, half on each
        // side with the 4:1 ratio kept.
        picture.outputStream().use { Bitmap.createBitmap(2400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val chat = open()
        chat.findViewById<View>(R.id.addImage).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The picker request is answered directly with a file URI in place of a picker app's
        // result.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        waitFor { chat.messages().any { it.image.isNotEmpty() && it.status == 1 } }
        val url = stored().single().image
        // The stored message holds an access URL under files/feedback/ on the current base URL,
        // not a local path.
        assertTrue(url, url.startsWith(System.getProperty("app.base.url")!! + "files/feedback/"))
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val bytes = URL(url).readBytes()
        // With inJustDecodeBounds only the size is read into bounds, without decoding pixels.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        assertEquals(listOf(1200, 300), listOf(bounds.outWidth, bounds.outHeight))

        // Tapping the image in its row must open a PhotoDialog.
        chat.row(chat.messages().indexOfFirst { it.image.isNotEmpty() }).findViewById<View>(R.id.image).performClick()
        idle()
        assertTrue(chat.supportFragmentManager.fragments.any { it is PhotoDialog })
    }

    @Test
    fun messageFailedWhileTheBackendIsDownIsResentByATapOnceItIsUp() {
        val chat = open()
        // Stopping the server after open() lets the initial fetch succeed so that only the send
        // fails, marked with status 2 and a visible failed indicator.
        backend.server.stop()
        chat.send("offline")
        waitFor { chat.messages().last().status == 2 }
        val row = chat.row(chat.messages().size - 1)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.failed).visibility)

        // start(0) picks a free port, and app.base.url is pointed at it so the app's next calls
        // can reach the new server.
        restarted = BackendServer().also { System.setProperty("app.base.url", "http://localhost:${it.start(0)}/") }
        // Tapping the failed row resends it; the message must end with status 1 and be the only
        // stored one.
        row.performClick()
        waitFor { chat.messages().any { it.text == "offline" && it.status == 1 } }
        assertEquals(listOf("offline"), stored().map { it.text })
    }
}
