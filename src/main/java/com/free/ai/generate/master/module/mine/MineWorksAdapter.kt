/*
 * Feeds saved works to a RecyclerView through ListAdapter. Each list passed to submitList is
 * diffed against the previous one with WorkDiff, which treats two entries with the same path as
 * one work. Taps and long presses go to the two callbacks the host sets.
 */
package com.free.ai.generate.master.module.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.common.GlideApp
import com.free.ai.generate.master.data.model.ExportedPicture
import com.free.ai.generate.master.databinding.ItemMineWorkBinding

/**
 * Grid of saved works, each shown by its picture (a video shows its first frame).
 */
class MineWorksAdapter : ListAdapter<ExportedPicture, MineWorksAdapter.WorkViewHolder>(WorkDiff()) {

    /**
     * Read when the tap happens, so a callback set after binding still takes effect; null ignores
     * the tap.
     */
    var onItemClick: ((ExportedPicture) -> Unit)? = null
    var onItemLongClick: ((ExportedPicture) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkViewHolder =
        WorkViewHolder(ItemMineWorkBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: WorkViewHolder, position: Int) {
        val work = getItem(position)
        holder.binding.image.setOnClickListener { onItemClick?.invoke(work) }
        holder.binding.image.setOnLongClickListener {
            onItemLongClick?.invoke(work)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
        // Glide with the view ties the load to that view, so rebinding a recycled row replaces the
        // earlier request.
        GlideApp.with(holder.binding.image).load(work.path).into(holder.binding.image)
    }

    class WorkViewHolder(val binding: ItemMineWorkBinding) : RecyclerView.ViewHolder(binding.root)

    private class WorkDiff : DiffUtil.ItemCallback<ExportedPicture>() {
        /**
         * The same path means the same work, so a changed entry for one file rebinds its row
         * instead of removing it and adding a new one.
         */
        override fun areItemsTheSame(oldItem: ExportedPicture, newItem: ExportedPicture) =
            oldItem.path == newItem.path

        /**
         * ExportedPicture equality decides whether a kept row is bound again.
         */
        override fun areContentsTheSame(oldItem: ExportedPicture, newItem: ExportedPicture) =
            oldItem == newItem
    }
}
