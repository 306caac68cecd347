/*
 * Shows one row per AccountLoginInfo: the platform type as the name, then the linked mail when
 * bound or the link prompt when not. setData replaces the whole list and redraws every row, and a
 * tap hands the row's item to the listener set through setOnItemClick.
 */
package com.free.ai.generate.master.module.login.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.R
import com.free.ai.generate.master.databinding.ItemPlatAccountBinding
import com.free.ai.generate.master.module.login.bean.response.AccountLoginInfo

/**
 * The platform rows of the account screen: a bound row shows its mail, an unbound one asks to link.
 */
class PlatAccountListAdapter : RecyclerView.Adapter<PlatAccountListAdapter.Holder>() {

    /**
     * Owned copy of the rows; setData clears it before adding, so the rows never build up across
     * calls.
     */
    private val items = ArrayList<AccountLoginInfo>()
    /**
     * Null until setOnItemClick runs; taps made before that do nothing.
     */
    private var onItemClick: ((AccountLoginInfo) -> Unit)? = null

    class Holder(val binding: ItemPlatAccountBinding) : RecyclerView.ViewHolder(binding.root)

    fun setData(list: List<AccountLoginInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (AccountLoginInfo) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemPlatAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.name.text = item.type
        holder.binding.status.text = if (item.isBind) item.email else holder.itemView.context.getString(R.string.link_account)
        // Captures the item bound at this moment, so a tap reports the row's data from its last
        // bind.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
