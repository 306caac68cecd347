package delate

import androidx.recyclerview.widget.DiffUtil
import com.free.ai.generate.master.data.model.media.LocalMedia

/** Compares picker items: the same item by id, the same contents when all fields are equal. */
class MediaDiffCallback : DiffUtil.ItemCallback<LocalMedia>() {

    override fun areItemsTheSame(oldItem: LocalMedia, newItem: LocalMedia): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: LocalMedia, newItem: LocalMedia): Boolean {
        return oldItem == newItem
    }
}
