package gif

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import coil.ImageLoader
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.home.RemoteItemModel

/**
 * The paged grid of an online GIF tab (Giphy, Tenor, Reddit). The pages hold GIFs only, so every
 * row is a GIF cell; [onHeaderClick] hears the header rows of a search.
 */
class GiphyAdapter(
    private val inflater: LayoutInflater,
    private val imageLoader: ImageLoader,
    private val listener: GifItemListener,
    val onHeaderClick: (GiphyItemModels.HeaderModel) -> Unit,
) : PagingDataAdapter<RemoteItemModel, GifViewHolder>(GiphyItemModels.REMOTE_DIFF) {

    /** The layout of the row at [position]. */
    fun itemType(position: Int): Int = getItemViewType(position)

    override fun getItemViewType(position: Int): Int = R.layout.gif_model

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GifViewHolder(inflater, parent, imageLoader, listener)

    override fun onBindViewHolder(holder: GifViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(GiphyItemModels.GifItemModel(it)) }
    }
}
