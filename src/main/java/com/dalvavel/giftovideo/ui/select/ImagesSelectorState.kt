/*
 * UI state of the image selector, with Content as its only subtype; selectedGroupIndex points into
 * groups, whose entries may be null.
 */
package com.dalvavel.giftovideo.ui.select

import model.ImageGroup
import app.selector.ImageItem
import app.selector.ListItem

sealed class ImagesSelectorState {
    data class Content(
        val images: List<ImageItem>,
        val selectedItems: List<ListItem>,
        val maxSelectedItemsCount: Int,
        val groups: List<ImageGroup?>,
        val selectedGroupIndex: Int
    ) : ImagesSelectorState()
}
