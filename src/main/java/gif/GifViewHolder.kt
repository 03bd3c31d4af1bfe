package gif

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.load
import com.dalvavel.giftovideo.R

/**
 * One square cell of a GIF grid: shows the item's animated image, or its still one when it has
 * none, and passes taps on to the listener.
 */
class GifViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val imageLoader: ImageLoader,
    private val listener: GifItemListener,
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.gif_model, parent, false)) {

    private val imageView: ImageView = itemView.findViewById(R.id.gif)

    fun bind(model: GiphyItemModels.GifItemModel) {
        imageView.contentDescription = model.item.title
        imageView.load(model.item.animatedImage ?: model.item.staticImage, imageLoader)
        itemView.setOnClickListener { listener.onItemClick(it, model) }
        itemView.setOnLongClickListener { listener.onItemLongClick(it, model) }
    }
}
