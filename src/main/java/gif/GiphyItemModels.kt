package gif

import androidx.recyclerview.widget.DiffUtil
import com.dalvavel.giftovideo.Item
import com.dalvavel.giftovideo.ui.home.RemoteItemModel

/**
 * The rows of the older screens' GIF grids.
 */
object GiphyItemModels {

    /**
     * A grid cell showing one GIF.
     */
    data class GifItemModel(val item: Item)

    /**
     * A full-width row naming a search; tapping it searches for [query].
     */
    data class HeaderModel(val query: String)

    val REMOTE_DIFF = object : DiffUtil.ItemCallback<RemoteItemModel>() {
        override fun areItemsTheSame(oldItem: RemoteItemModel, newItem: RemoteItemModel) = oldItem.uniqueId == newItem.uniqueId

        override fun areContentsTheSame(oldItem: RemoteItemModel, newItem: RemoteItemModel) = oldItem == newItem
    }

    val MODEL_DIFF = object : DiffUtil.ItemCallback<GifItemModel>() {
        override fun areItemsTheSame(oldItem: GifItemModel, newItem: GifItemModel) =
            oldItem.item.uniqueId == newItem.item.uniqueId

        override fun areContentsTheSame(oldItem: GifItemModel, newItem: GifItemModel) = oldItem == newItem
    }
}
