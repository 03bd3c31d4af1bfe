package gif

import android.view.View

/**
 * Hears taps on the GIF cells of the older screens' grids.
 */
interface GifItemListener {

    fun onItemClick(view: View, itemModel: GiphyItemModels.GifItemModel)

    /**
     * Returns whether the long press was used; by default it is not.
     */
    fun onItemLongClick(view: View, itemModel: GiphyItemModels.GifItemModel): Boolean = false
}
