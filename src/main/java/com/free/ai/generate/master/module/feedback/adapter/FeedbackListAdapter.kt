/*
 * Renders a list of FeedbackMessage submitted through ListAdapter, which diffs it against the old
 * list by messageId and by data-class equality. Rows whose messageType equals "user" use the user
 * layout, which has sending and failed indicators. Every other type uses the assistant layout,
 * whose holder has neither, so the safe calls skip those indicators. Both click listeners are read
 * at tap time, so they can be set at any point.
 */
package com.free.ai.generate.master.module.feedback.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.common.GlideApp
import com.free.ai.generate.master.databinding.ItemFeedbackAssistantBinding
import com.free.ai.generate.master.databinding.ItemFeedbackUserBinding
import com.free.ai.generate.master.module.feedback.bean.FeedbackMessage

/**
 * The feedback conversation: the user's messages on one side with their send state, the
 * assistant's on the other. A message shows its image when it has one, else its text.
 */
class FeedbackListAdapter :
    ListAdapter<FeedbackMessage, FeedbackListAdapter.MessageHolder>(DIFF) {

    private var onImageClick: ((String) -> Unit)? = null
    private var onMessageClick: ((FeedbackMessage) -> Unit)? = null

    fun setOnImageClick(listener: (String) -> Unit) {
        onImageClick = listener
    }

    /** Called when a message that failed to send is tapped. */
    fun setOnMessageClick(listener: (FeedbackMessage) -> Unit) {
        onMessageClick = listener
    }

    /**
     * Any type other than "user", including an empty one, gets the assistant view.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position).messageType == TYPE_USER) VIEW_USER else VIEW_ASSISTANT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_USER) {
            val binding = ItemFeedbackUserBinding.inflate(inflater, parent, false)
            MessageHolder(binding.root, binding.text, binding.image, binding.sending, binding.failed)
        } else {
            val binding = ItemFeedbackAssistantBinding.inflate(inflater, parent, false)
            MessageHolder(binding.root, binding.text, binding.image, null, null)
        }
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = getItem(position)
        // A blank image string counts as no image, so an image of " " shows the text instead.
        val hasImage = message.image.isNotBlank()
        holder.text.visibility = if (hasImage) View.GONE else View.VISIBLE
        holder.image.visibility = if (hasImage) View.VISIBLE else View.GONE
        // The text is set even when hidden, so a recycled row never keeps the previous message's
        // text.
        holder.text.text = message.text
        if (hasImage) {
            GlideApp.with(holder.image).load(message.image).into(holder.image)
            holder.image.setOnClickListener { onImageClick?.invoke(message.image) }
        } else {
            // Clearing the listener keeps a recycled row from opening the previous message's
            // image.
            holder.image.setOnClickListener(null)
        }
        holder.sending?.visibility = if (message.status == STATUS_SENDING) View.VISIBLE else View.GONE
        holder.failed?.visibility = if (message.status == STATUS_FAILED) View.VISIBLE else View.GONE
        // The status is checked at tap time against the bound message, so taps on messages that
        // are sending or sent do nothing.
        val retry = View.OnClickListener {
            if (message.status == STATUS_FAILED) onMessageClick?.invoke(message)
        }
        holder.itemView.setOnClickListener(retry)
        // failed is null for assistant rows, so only user rows get this second tap target.
        holder.failed?.setOnClickListener(retry)
    }

    class MessageHolder(
        root: View,
        val text: TextView,
        val image: ImageView,
        val sending: View?,
        val failed: View?
    ) : RecyclerView.ViewHolder(root)

    companion object {
        private const val TYPE_USER = "user"
        private const val VIEW_USER = 1
        private const val VIEW_ASSISTANT = 2

        // Message status: 0 sending, 1 sent, 2 failed.
        private const val STATUS_SENDING = 0
        private const val STATUS_FAILED = 2

        private val DIFF = object : DiffUtil.ItemCallback<FeedbackMessage>() {
            override fun areItemsTheSame(oldItem: FeedbackMessage, newItem: FeedbackMessage) =
                oldItem.messageId == newItem.messageId

            // Whole data-class equality means a status change, for example from 0 to 2, rebinds
            // the row, while the unchanged messageId keeps the row in place.
            override fun areContentsTheSame(oldItem: FeedbackMessage, newItem: FeedbackMessage) =
                oldItem == newItem
        }
    }
}
