/*
 * Shows FeedbackTopic titles in a RecyclerView and passes row taps to one optional callback.
 * setTopics replaces the whole list and redraws every row, and the callback receives the tapped
 * row's position and topic.
 */
package com.free.ai.generate.master.module.feedback.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.module.feedback.bean.FeedbackTopic
import skullcap.ItemTopicBinding

class TopicAdapter : RecyclerView.Adapter<TopicAdapter.ViewHolder>() {

    private val topics = mutableListOf<FeedbackTopic>()
    /**
     * Stays null until set, so taps before then do nothing.
     */
    private var listener: ((Int, FeedbackTopic) -> Unit)? = null

    fun setOnTopicClickListener(listener: (Int, FeedbackTopic) -> Unit) {
        this.listener = listener
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not shown. An empty list clears all rows.
     */
    fun setTopics(newTopics: List<FeedbackTopic>) {
        topics.clear()
        topics.addAll(newTopics)
        notifyDataSetChanged()
    }

    override fun getItemCount() = topics.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemTopicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val topic = topics[position]
        holder.binding.name.text = topic.title
        // Position and topic are captured when the row is bound.
        holder.itemView.setOnClickListener { listener?.invoke(position, topic) }
    }

    class ViewHolder(val binding: ItemTopicBinding) : RecyclerView.ViewHolder(binding.root)
}
