/*
 * Toggles an image in the selection: a selected id is removed, and an unselected one is added only
 * while fewer than maxSelectedImagesCount are selected; at the limit the tap changes nothing and
 * no update runs.
 */
package com.dalvavel.giftovideo.ui.select

import app.selector.ImageItem

class ImageSelectionHandler(
    private val fragment: ImagesSelectorFragment,
) : (ImageItem) -> Unit {
    override fun invoke(image: ImageItem) {
        with(fragment.selectorViewModel) {
            if (selectedIds.contains(image.id)) {
                selectedIds.remove(image.id)
                updateState()
            } else if (selectedIds.size < maxSelectedImagesCount) {
                selectedIds.add(image.id)
                updateState()
            }
        }
    }
}
