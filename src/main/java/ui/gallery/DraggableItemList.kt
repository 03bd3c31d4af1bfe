/*
 * Renders a lazy horizontal row whose entries can be dragged into a new order, sending moves and
 * delete callbacks to the caller. The reorder state owns the row's scroll state. Each entry is
 * wrapped in a ReorderableItem with the same key as its lazy item, so the library can track it
 * while it is dragged.
 */
package ui.gallery

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.selector.ListItem
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.reorderable

/**
 * Horizontal row reordered by long press then drag; each entry shows its thumbnail and a remove
 * button.
 */
@Composable
fun draggableList(
    items: List<ListItem>,
    modifier: Modifier = Modifier,
    onMove: (Int, Int) -> Unit,
    onDeleteClick: (ListItem) -> Unit
) {
    // Converts the library's from/to item info into plain indices. The list only shows the items
    // it is given, so the caller must reorder its own data for the move to appear.
    val dragState = rememberReorderableLazyListState(
        onMove = { from, to -> onMove(from.index, to.index) }
    )

    // Both keys come from item.hashCode(). Items therefore need distinct hash codes, because lazy
    // lists reject duplicate keys and the drag wrapper must see the same key.
    LazyRow(
        modifier = modifier
            .reorderable(dragState)
            .detectReorderAfterLongPress(dragState),
        state = dragState.listState,
        verticalAlignment = Alignment.CenterVertically,
        content = {
            itemsIndexed(
                items = items,
                key = { _, item -> item.hashCode() },
                itemContent = { index, item ->
                    ReorderableItem(
                        dragState,
                        key = item.hashCode(),
                        content = { ReorderableItemContent(index, items, item, onDeleteClick)(this, it) }
                    )
                }
            )
        }
    )
}
