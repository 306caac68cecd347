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
import com.free.ai.generate.master.module.templates.adapter.MediaTabItem as TemplateMedia

class MediaPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Items are compared with TemplateMediaDiffCallback below.
     */
    private val differ: AsyncListDiffer<TemplateMedia> = AsyncListDiffer(AdapterListUpdateCallback(this), AsyncDifferConfig.Builder(TemplateMediaDiffCallback()).build())

    class TemplateMediaDiffCallback : DiffUtil.ItemCallback<TemplateMedia>() {
        // Same item when the keys match
        override fun areItemsTheSame(oldItem: TemplateMedia, newItem: TemplateMedia): Boolean {
            return oldItem.title == newItem.title
        }

        // Same contents when the items are equal
        override fun areContentsTheSame(oldItem: TemplateMedia, newItem: TemplateMedia): Boolean {
            return oldItem == newItem
        }
    }


    val currentItems: List<TemplateMedia> get() = differ.currentList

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

    fun submitList(data: List<TemplateMedia>) {
        // Replaces the whole list; callers pass the full new set, not a delta.
        differ.submitList(data)
    }
}
