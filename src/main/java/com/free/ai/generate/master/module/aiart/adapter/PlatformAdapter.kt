/*
 * Lists every SharePlatform constant in declaration order and maps each one to a drawable and a
 * string through two exhaustive when expressions. The adapter holds no data beyond that fixed
 * list, so it never needs notify calls. The only state set from outside is the click listener,
 * which is read at tap time.
 */
package com.free.ai.generate.master.module.aiart.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.free.ai.generate.master.R
import com.free.ai.generate.master.common.SharePlatform
import com.free.ai.generate.master.databinding.ItemSharePlatformBinding

/**
 * The share platforms, each shown with its icon and name; a tap hands the platform to the
 * listener set with setOnItemClick.
 */
class PlatformAdapter : RecyclerView.Adapter<PlatformAdapter.ViewHolder>() {

    /**
     * The order of values() fixes the row order. Adding a constant adds a row, and both when
     * expressions below fail to compile until the new constant is mapped.
     */
    private val platforms = SharePlatform.values().toList()
    private var onItemClick: ((SharePlatform) -> Unit)? = null

    fun setOnItemClick(listener: (SharePlatform) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemSharePlatformBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = platforms.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val platform = platforms[position]
        holder.binding.icon.setImageResource(iconOf(platform))
        holder.binding.name.setText(nameOf(platform))
        // The listener is looked up when the row is tapped, so setting it after binding still
        // works; with no listener set, a tap does nothing.
        holder.binding.root.setOnClickListener { onItemClick?.invoke(platform) }
    }

    private fun iconOf(platform: SharePlatform): Int = when (platform) {
        SharePlatform.TIKTOK -> R.drawable.share_tiktok
        SharePlatform.WHATSAPP -> R.drawable.share_whatsapp
        SharePlatform.TWITTER -> R.drawable.share_twitter
        SharePlatform.FACEBOOK -> R.drawable.share_facebook
        SharePlatform.INSTAGRAM -> R.drawable.share_instagram
        SharePlatform.OTHER -> R.drawable.share_other
    }

    private fun nameOf(platform: SharePlatform): Int = when (platform) {
        SharePlatform.TIKTOK -> R.string.share_tiktok
        SharePlatform.WHATSAPP -> R.string.share_whatsapp
        SharePlatform.TWITTER -> R.string.share_twitter
        SharePlatform.FACEBOOK -> R.string.share_facebook
        SharePlatform.INSTAGRAM -> R.string.share_instagram
        SharePlatform.OTHER -> R.string.share_other
    }

    class ViewHolder(val binding: ItemSharePlatformBinding) : RecyclerView.ViewHolder(binding.root)
}
