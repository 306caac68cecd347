package delate

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.free.ai.generate.master.module.media.FacePhotoFragment
import com.free.ai.generate.master.module.media.MediaFragment
import com.free.ai.generate.master.module.media.ModelPicturesFragment
import com.free.ai.generate.master.module.templates.adapter.MediaTabItem

class MediaPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Items are compared with MediaTabDiffCallback below.
     */
    private val differ: AsyncListDiffer<MediaTabItem> = AsyncListDiffer(AdapterListUpdateCallback(this), AsyncDifferConfig.Builder(MediaTabDiffCallback()).build())

    class MediaTabDiffCallback : DiffUtil.ItemCallback<MediaTabItem>() {
        // Same item when the keys match
        override fun areItemsTheSame(oldItem: MediaTabItem, newItem: MediaTabItem): Boolean {
            return oldItem.title == newItem.title
        }

        // Same contents when the items are equal
        override fun areContentsTheSame(oldItem: MediaTabItem, newItem: MediaTabItem): Boolean {
            return oldItem == newItem
        }
    }


    val currentItems: List<MediaTabItem> get() = differ.currentList

    /**
     * Count and lookup both read the differ's list, so positions handed to createFragment match it.
     */
    override fun getItemCount(): Int = differ.currentList.size

    // Builds the page fragment for the item at the given position
    override fun createFragment(position: Int): Fragment {
        val item = differ.currentList[position]
        return when {
            // The first matching check wins, so an item passing both checks gets
            // FacePhotoFragment.
            item.isFace -> FacePhotoFragment.newInstance()
            item.isMaterial -> ModelPicturesFragment.newInstance()
            else -> MediaFragment.newInstance(folder = item.title)
        }
    }

    fun submitList(data: List<MediaTabItem>) {
        // Replaces the whole list; callers pass the full new set, not a delta.
        differ.submitList(data)
    }
}
