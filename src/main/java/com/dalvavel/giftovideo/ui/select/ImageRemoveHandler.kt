/*
 * Removes the item's id from the selection and rebuilds the UI state, even when that id was not
 * selected.
 */
package com.dalvavel.giftovideo.ui.select

import app.selector.ListItem

class ImageRemoveHandler(
    private val fragment: ImagesSelectorFragment,
) : (ListItem) -> Unit {
    override fun invoke(item: ListItem) {
        with(fragment.selectorViewModel) {
            selectedIds.remove(item.id)
            updateState()
        }
    }
}
