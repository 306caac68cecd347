/*
 * Binds a fixed list of SettingItem rows and supports partial updates. notifyItemChanged with a
 * Boolean or FeedbackUnreadResponse payload reaches the three-argument onBindViewHolder, which
 * changes only the switch or the unread badge. The unread count is kept by position in
 * unreadCounts, so a later full bind, such as after recycling, shows the badge again. On a full
 * bind the switch state is read from AppCache.
 */
package com.free.ai.generate.master.module.mine.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.cache.AppCache
import com.free.ai.generate.master.databinding.ItemSettingBinding
import com.free.ai.generate.master.module.feedback.bean.FeedbackUnreadResponse

/**
 * Rows of the settings screen. A Boolean payload sets the switch, a FeedbackUnreadResponse payload
 * the unread badge of the row it is sent to.
 */
class SettingsAdapter(val items: List<SettingItem>) :
    RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener runs; clicks before that do nothing.
     */
    private var listener: ((SettingItem, Int) -> Unit)? = null

    /** Unread counts by row position, kept so a full rebind shows the badge again. */
    private val unreadCounts = mutableMapOf<Int, Int>()

    fun setOnItemClickListener(listener: (item: SettingItem, pos: Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemSettingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            icon.setImageResource(item.iconRes)
            title.setText(item.titleRes)
            if (item.labelRes != 0) {
                label.setImageResource(item.labelRes)
                item.labelSize?.let {
                    // Assigning layoutParams back after the edit makes the view lay out again; the
                    // Size values are used as pixels.
                    label.layoutParams = label.layoutParams.apply {
                        width = it.width
                        height = it.height
                    }
                }
                label.visibility = View.VISIBLE
            } else {
                // Each optional view is set in both branches because rows are recycled; otherwise
                // a label or switch left from another row would stay visible.
                label.visibility = View.GONE
            }
            switchButton.visibility = if (item.hasSwitch) View.VISIBLE else View.GONE
            if (item.hasSwitch) {
                // AppCache is read only for the row that has the switch; other rows never touch
                // the switch state.
                switchButton.isChecked = AppCache.getAutoRemoveWatermark()
            }
            rightHint.text = item.rightHint
            rightHint.visibility = if (item.rightHint.isEmpty()) View.GONE else View.VISIBLE
            divider.visibility = if (item.showDivider) View.VISIBLE else View.GONE
            // A position with no entry counts as zero, so a row that never got a payload shows no
            // badge.
            showUnread(this, unreadCounts[position] ?: 0)
            root.setOnClickListener {
                // Read at click time, not captured at bind, so a row that has moved still reports
                // its current item. NO_POSITION occurs while the row is being removed, and that
                // click is dropped.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) listener?.invoke(items[pos], pos)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list, including a full rebind that RecyclerView requests, falls back to
        // the full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        payloads.forEach {
            // Payloads of any other type are ignored, and several payloads are applied in order.
            when (it) {
                is Boolean -> holder.binding.switchButton.isChecked = it
                is FeedbackUnreadResponse -> {
                    // Stored before it is shown, so the badge survives the next full bind of this
                    // position.
                    unreadCounts[position] = it.unread
                    showUnread(holder.binding, it.unread)
                }
            }
        }
    }

    private fun showUnread(binding: ItemSettingBinding, unread: Int) {
        // A count of zero or below hides the badge; only its presence is shown, not the number.
        binding.unread.visibility = if (unread > 0) View.VISIBLE else View.GONE
    }

    class ViewHolder(val binding: ItemSettingBinding) : RecyclerView.ViewHolder(binding.root)
}
