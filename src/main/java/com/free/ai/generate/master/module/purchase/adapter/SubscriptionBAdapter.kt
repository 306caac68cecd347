/*
 * Keeps the product list and the current selection and compares the two with ==, so the
 * highlighted row is the one equal to selected. A tap calls setSelected, which redraws every row
 * before it reports the choice. getSelected lets the host read the choice without a callback.
 */
package com.free.ai.generate.master.module.purchase.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.databinding.ItemPurchaseBinding
import com.yolo.iap.server.response.purchase.PurchaseItem

/**
 * The products of a purchase page, one selected. Selecting one, by a tap or by setSelected, tells
 * the item-click listener.
 */
class SubscriptionBAdapter : RecyclerView.Adapter<SubscriptionBAdapter.Holder>() {

    private val items = ArrayList<PurchaseItem>()
    /**
     * Null until the first selection. setItems leaves it as it is, so a choice from an earlier
     * list stays until it is replaced.
     */
    private var selected: PurchaseItem? = null
    /**
     * Null until setOnItemClick runs; selections made before that are not reported.
     */
    private var onItemClick: ((PurchaseItem) -> Unit)? = null

    class Holder(val binding: ItemPurchaseBinding) : RecyclerView.ViewHolder(binding.root)

    fun setOnItemClick(listener: (PurchaseItem) -> Unit) {
        onItemClick = listener
    }

    fun setItems(list: List<PurchaseItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelected(item: PurchaseItem) {
        selected = item
        // Every row is rebound because both the old and the new highlight change.
        notifyDataSetChanged()
        onItemClick?.invoke(item)
    }

    fun getSelected(): PurchaseItem? = selected

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemPurchaseBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.title.text = item.title
        holder.binding.price.text = item.price
        // Sets the view's selected state, which the row's drawables can react to.
        holder.itemView.isSelected = item == selected
        // Tapping the row that is already selected selects it again and reports it again.
        holder.itemView.setOnClickListener { setSelected(item) }
    }
}
