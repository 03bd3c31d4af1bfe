/*
 * Renders one lazy-list row by reading the item at the given position and passing the fragment's
 * itemMenu two things: a click action bound to that item, and image content that carries the
 * delete callback.
 */
package localui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dalvavel.giftovideo.ui.home.LocalItemModel
import com.dalvavel.giftovideo.ui.home.local.ItemIdClickAction
import com.dalvavel.giftovideo.ui.home.local.ItemImageContent
import com.dalvavel.giftovideo.ui.home.local.LocalFragment

class LocalItemsContent(
    private val items: List<Any>,
    private val fragment: LocalFragment,
    private val onClick: (Any?) -> Unit,
    private val onDelete: (Any?) -> Unit
) : LazyItemScope.(position1: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, position1: Int) {
        // An element that is not a LocalItemModel throws ClassCastException here.
        val item = items[position1] as LocalItemModel
        fragment.itemMenu(
            onClick = ItemIdClickAction(onClick, item),
            itemContent = ItemImageContent(item, fragment, onDelete)
        )
    }
}
