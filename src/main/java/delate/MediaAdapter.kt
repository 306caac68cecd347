/*
 * Shows local media in a RecyclerView list, optionally preceded by a camera tile at position 0
 * that is not part of the submitted list. When the tile is on, getItemCount, getItemViewType and
 * onBindViewHolder must all apply the same one-position offset. Clicks go to the onItemClick and
 * onCameraClick callbacks, which callers set and may leave null.
 */
package delate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListAdapter

import androidx.viewbinding.ViewBinding

import com.free.ai.generate.master.common.GlideApp
import com.free.ai.generate.master.data.model.media.LocalMedia

import skullcap.ItemCameraBinding
import skullcap.ItemMediaBinding
import vahine.addPressEffect
import vahine.isFastClick

class MediaAdapter(private val showCamera: Boolean = false) :
    ListAdapter<LocalMedia, MediaAdapter.MediaBaseViewHolder>(MediaDiffCallback()) {

    var onItemClick: ((LocalMedia) -> Unit)? = null
    private val cameraViewType = 0
    var onCameraClick: (() -> Unit)? = null
    private val mediaViewType = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaBaseViewHolder {
        return when (viewType) {
            cameraViewType -> CameraViewHolder(
                ItemCameraBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> MediaViewHolder(
                ItemMediaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return if (showCamera) {
            // The camera tile is added only when the list is not empty: an empty list gives 0,
            // while three items give 4.
            super.getItemCount().let {
                if (it == 0) it else it + 1
            }
        } else {
            super.getItemCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the camera tile only when showCamera is on; every other position is a
        // media item.
        return if (showCamera && position == 0) cameraViewType else mediaViewType
    }

    override fun onBindViewHolder(holder: MediaBaseViewHolder, position: Int) {
        if (holder is MediaViewHolder) {
            val data: LocalMedia
            if (showCamera) {
                // Adapter position 1 maps to list index 0 because the camera tile takes position
                // 0.
                data = getItem(position - 1)
                holder.bind(data) {
                    onItemClick?.invoke(data)
                }
            } else {
                data = getItem(position)
                holder.bind(data) {
                    onItemClick?.invoke(data)
                }
            }
        } else if (holder is CameraViewHolder) {
            holder.bindClick {
                onCameraClick?.invoke()
            }
        }
    }

    open class MediaBaseViewHolder(binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    class MediaViewHolder(private val binding: ItemMediaBinding) :
        MediaBaseViewHolder(binding) {

        fun bind(item: LocalMedia, listener: View.OnClickListener) {
            binding.citizenry.addPressEffect()
            // Each rebind replaces the previous click listener, so a recycled holder only reports
            // its current item.
            binding.citizenry.setOnClickListener {
                // Clicks are ignored while isFastClick() returns true.
                if (it.isFastClick()) return@setOnClickListener
                listener.onClick(it)
            }
            // Glide loads the item's path into the same view that receives the clicks.
            GlideApp.with(binding.citizenry).load(item.path).into(binding.citizenry)
        }
    }

    class CameraViewHolder(private val binding: ItemCameraBinding) :
        MediaBaseViewHolder(binding) {

        fun bindClick(listener: View.OnClickListener) {
            binding.root.addPressEffect()
            // Unlike media items, camera clicks are not filtered through isFastClick.
            binding.root.setOnClickListener(listener)
        }
    }
}
