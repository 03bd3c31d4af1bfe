/*
 * Keeps the local GIF list state in step with the media repository. run collects the repository's
 * GIF flow. For each emitted list, the nested collector rebuilds the view model's items and group
 * list. It then folds both into the Content state, keeping or resetting the chosen group.
 */
package com.dalvavel.giftovideo.ui.home.local

import com.dalvavel.giftovideo.ui.home.LocalItemModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import app.media.MediaItem
import model.ImageGroup

class LoadImagesCoroutine(private val viewModel: LocalViewModel) {

    suspend fun run() {
        val collector = LoadImagesCollector(viewModel)
        // collectLatest cancels the previous collect block when a newer list arrives, so a slow
        // update for an older list can give way to the newer one.
        viewModel.mediaRepository.observeGifImages().collectLatest { collector.collect(it) }
    }

    class LoadImagesCollector(private val viewModel: LocalViewModel) {
        suspend fun collect(value: List<MediaItem>) {

            // Items are stored on the view model before the state update because the update lambda
            // reads them, both for the filter and for a fresh Content state.
            viewModel.items = value.map {
                LocalItemModel(
                    id = it.id,
                    uri = it.uri,
                    mimeType = it.mimeType,
                    path = it.path,
                    bucketId = it.bucketId,
                )
            }

            // the first entry stands for "all groups"
            val groups = buildList<ImageGroup?> {
                add(null)
                // One group per bucket that getBuckets derives from this same emitted list, in its
                // returned order; bucket positions in groups are shifted by one because of the
                // leading null.
                viewModel.mediaRepository.getBuckets(value).forEach {
                    add(ImageGroup(it.name, it.id))
                }
            }

            // update applies the change atomically, so the isRefreshing flag toggled concurrently
            // by the rescan is not overwritten.
            viewModel.state.update { uiState ->
                when (uiState) {
                    is LocalUiState.Content -> {
                        // selected group index can become incorrect after update
                        // reset filter if group index is incorrect
                        val selectedGroupIndex = if (uiState.selectedGroupIndex < groups.size) {
                            uiState.selectedGroupIndex
                        } else {
                            0
                        }
                        val gifImages =
                            LocalViewModel.filterByItemAt(selectedGroupIndex, groups, viewModel.items)
                        uiState.copy(
                            gifImages = gifImages,
                            groups = groups,
                            selectedGroupIndex = selectedGroupIndex,
                        )
                    }
                    else -> LocalUiState.Content(
                        gifImages = viewModel.items,
                        groups = groups,
                        selectedGroupIndex = 0,
                        isRefreshing = false,
                    )
                }
            }
        }
    }
}
