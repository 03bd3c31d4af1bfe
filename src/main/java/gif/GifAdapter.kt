/*
 * Shows a submitted list of GIF items as grid cells, diffed by MODEL_DIFF, which matches rows by
 * the item's uniqueId.
 */
package gif

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import coil.ImageLoader

/**
 * The grid of the device's GIFs in the older local tab.
 */
class GifAdapter(
    private val activity: Activity,
    private val imageLoader: ImageLoader,
    private val listener: GifItemListener,
) : ListAdapter<GiphyItemModels.GifItemModel, GifViewHolder>(GiphyItemModels.MODEL_DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GifViewHolder(activity.layoutInflater, parent, imageLoader, listener)

    override fun onBindViewHolder(holder: GifViewHolder, position: Int) {
        // Each bind sets fresh tap listeners, so a recycled cell reports its new model.
        holder.bind(getItem(position))
    }
}
