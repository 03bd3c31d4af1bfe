/*
 * Switches the image gallery to another group: the shown images are rebuilt from the view model's
 * images list, filtered by that group index and mapped to UI items.
 */
package com.dalvavel.giftovideo.ui.select

import kotlinx.coroutines.flow.update

class GroupSelectHandler(
    private val fragment: ImagesSelectorFragment,
) : (Int) -> Unit {
    override fun invoke(selectedGroupIndex: Int) {
        with(fragment.selectorViewModel) {
            uiState.update { oldValue ->
                if (oldValue is ImagesSelectorState.Content) {
                    oldValue.copy(
                        images = images.filterByGroup(selectedGroupIndex, oldValue.groups).toUiItems(),
                        selectedGroupIndex = selectedGroupIndex
                    )
                } else {
                    // Any state other than Content becomes null.
                    null
                }
            }
        }
    }
}
