/*
 * Stand-in for ComposeReorderable (org.burnoutcrew.reorderable), whose Android build is not served
 * here: a lazy list whose items are moved by a long press and a drag. The dragged item follows the
 * finger, and each time its middle passes over another item, onMove reports the two positions.
 */
package org.burnoutcrew.reorderable

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.zIndex

/** An item's place in the list when a move is reported. */
data class ItemPosition(val index: Int, val key: Any?)

class ReorderableLazyListState(
    val listState: LazyListState,
    private val onMove: (ItemPosition, ItemPosition) -> Unit,
) {
    /** Key of the item being dragged, or null when no drag is on. */
    var draggingItemKey by mutableStateOf<Any?>(null)
        private set

    /** The pointer that the long press picked, until it is lifted. */
    internal var dragPointer: PointerId? = null
        private set

    private var initialOffset = 0
    private var draggedDistance by mutableFloatStateOf(0f)
    private var awaitedIndex: Int? = null

    private val isVertical get() = listState.layoutInfo.orientation == Orientation.Vertical

    private fun itemOf(key: Any?): LazyListItemInfo? =
        listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == key }

    /** How far the dragged item is drawn from where the list lays it out. */
    val draggingItemOffset: Float
        get() {
            val item = itemOf(draggingItemKey) ?: return 0f
            return initialOffset + draggedDistance - item.offset
        }

    internal fun onDragStart(pointer: PointerId, position: Offset) {
        val along = (if (isVertical) position.y else position.x).toInt() + listState.layoutInfo.viewportStartOffset
        val item = listState.layoutInfo.visibleItemsInfo
            .firstOrNull { along in it.offset until it.offset + it.size } ?: return
        dragPointer = pointer
        draggingItemKey = item.key
        initialOffset = item.offset
        draggedDistance = 0f
        awaitedIndex = null
    }

    internal fun onDrag(delta: Offset) {
        val item = itemOf(draggingItemKey) ?: return
        draggedDistance += if (isVertical) delta.y else delta.x
        // After a move, wait until the list has laid the item out at its new index.
        awaitedIndex?.let { if (item.index != it) return else awaitedIndex = null }
        val middle = initialOffset + draggedDistance + item.size / 2f
        val target = listState.layoutInfo.visibleItemsInfo.firstOrNull {
            it.key != item.key && middle >= it.offset && middle < it.offset + it.size
        } ?: return
        awaitedIndex = target.index
        onMove(ItemPosition(item.index, item.key), ItemPosition(target.index, target.key))
    }

    internal fun onDragEnd() {
        dragPointer = null
        draggingItemKey = null
        draggedDistance = 0f
        awaitedIndex = null
    }
}

@Composable
fun rememberReorderableLazyListState(
    onMove: (ItemPosition, ItemPosition) -> Unit,
    listState: LazyListState = rememberLazyListState(),
): ReorderableLazyListState {
    val currentOnMove by rememberUpdatedState(onMove)
    return remember(listState) {
        ReorderableLazyListState(listState) { from, to -> currentOnMove(from, to) }
    }
}

/**
 * Carries a drag that a detectReorder modifier started: it sees the pointer before the list does,
 * so the list does not scroll while an item is dragged.
 */
fun Modifier.reorderable(state: ReorderableLazyListState): Modifier = pointerInput(state) {
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val pointer = state.dragPointer
            val change = event.changes.firstOrNull { it.id == pointer }
            if (change != null) {
                if (!change.pressed) break
                state.onDrag(change.positionChange())
                change.consume()
            } else if (event.changes.none { it.pressed }) {
                break
            }
        }
        state.onDragEnd()
    }
}

/** Starts a drag of the item under the finger once it has been held down for a long press. */
fun Modifier.detectReorderAfterLongPress(state: ReorderableLazyListState): Modifier = pointerInput(state) {
    awaitEachGesture {
        val down = awaitFirstDown(requireUnconsumed = false)
        val longPress = awaitLongPressOrCancellation(down.id)
        if (longPress != null) {
            state.onDragStart(longPress.id, longPress.position)
        }
    }
}

/**
 * One item of a reorderable list: drawn above the others and moved with the finger while it is
 * dragged, and animated into its new place otherwise.
 */
@Composable
fun LazyItemScope.ReorderableItem(
    reorderableState: ReorderableLazyListState,
    key: Any?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(isDragging: Boolean) -> Unit,
) {
    val isDragging = reorderableState.draggingItemKey == key
    val itemModifier = if (isDragging) {
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                if (reorderableState.listState.layoutInfo.orientation == Orientation.Vertical) {
                    translationY = reorderableState.draggingItemOffset
                } else {
                    translationX = reorderableState.draggingItemOffset
                }
            }
    } else {
        Modifier.animateItem()
    }
    Box(modifier.then(itemModifier)) {
        content(isDragging)
    }
}
