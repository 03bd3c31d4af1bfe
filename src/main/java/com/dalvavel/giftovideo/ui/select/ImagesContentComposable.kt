/*
 * Renders the image gallery from the selector view model's state, recomposing on each uiState
 * emission and drawing nothing until that state is Content.
 */
package com.dalvavel.giftovideo.ui.select

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import ui.gallery.ImageGallery

@Composable
fun ImagesContentComposable(
    fragment: ImagesSelectorFragment,
) {
    val state by fragment.selectorViewModel.uiState
        .collectAsState()

    (state as? ImagesSelectorState.Content)?.let {
        ImageGallery(
            it.images,
            it.selectedItems,
            it.maxSelectedItemsCount,
            it.groups,
            it.selectedGroupIndex,
            Modifier.fillMaxSize(),
            ImageSelectionHandler(fragment),
            ImageMoveHandler(fragment),
            ImageRemoveHandler(fragment),
            GroupSelectHandler(fragment)
        )

        // The key is only whether anything is selected, so the effect reruns and its previous
        // result is disposed only when the selection turns empty or non-empty, not on every
        // change.
        DisposableEffect(it.selectedItems.isNotEmpty(), HomeVisibilityEffect(fragment, it))
    }
}
