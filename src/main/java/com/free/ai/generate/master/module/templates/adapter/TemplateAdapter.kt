/*
 * Shows paged templates through PagingDataAdapter. The host passes PagingData to submitData, and
 * reading items as rows are bound lets the paging library load further pages. TemplateDiff matches
 * templates by id, so a refreshed page updates rows in place.
 */
package com.free.ai.generate.master.module.templates.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.common.GlideApp
import com.free.ai.generate.master.databinding.ItemTemplateBinding
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse

/**
 * Paged grid of templates, each shown by its cover picture and name.
 */
class TemplateAdapter :
    PagingDataAdapter<AiTemplateResponse, TemplateAdapter.TemplateViewHolder>(TemplateDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder =
        TemplateViewHolder(ItemTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        // getItem returns null for a placeholder whose page has not loaded; such a row is not
        // bound here.
        val template = getItem(position) ?: return
        holder.binding.name.text = template.name
        // Glide with the view ties the load to that view, so a rebind replaces the earlier
        // request.
        GlideApp.with(holder.binding.thumbnail).load(template.cover).into(holder.binding.thumbnail)
    }

    class TemplateViewHolder(val binding: ItemTemplateBinding) : RecyclerView.ViewHolder(binding.root)

    private class TemplateDiff : DiffUtil.ItemCallback<AiTemplateResponse>() {
        /**
         * The id decides identity, so a template whose name or cover changed is updated in place,
         * not replaced.
         */
        override fun areItemsTheSame(oldItem: AiTemplateResponse, newItem: AiTemplateResponse) =
            oldItem.id == newItem.id

        /**
         * Equality of the whole response decides whether a kept row is bound again.
         */
        override fun areContentsTheSame(oldItem: AiTemplateResponse, newItem: AiTemplateResponse) =
            oldItem == newItem
    }
}
