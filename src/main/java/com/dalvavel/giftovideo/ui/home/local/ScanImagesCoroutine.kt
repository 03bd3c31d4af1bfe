/*
 * Runs a media rescan bracketed by the refresh flag. isRefreshing is set true on a Content state,
 * scanGifImages runs, and then the flag is cleared. States other than Content pass through
 * unchanged, so no flag shows before the first load.
 */
package com.dalvavel.giftovideo.ui.home.local

import kotlinx.coroutines.flow.update

class ScanImagesCoroutine(private val viewModel: LocalViewModel) {

    suspend fun run() {
        // Mark isRefreshing = true
        viewModel.state.update { state ->
            when (state) {
                is LocalUiState.Content -> state.copy(isRefreshing = true)
                else -> state
            }
        }

        // Refresh image list
        viewModel.mediaRepository.scanGifImages()

        // Mark isRefreshing = false
        viewModel.state.update { state ->
            when (state) {
                is LocalUiState.Content -> state.copy(isRefreshing = false)
                else -> state
            }
        }
    }

}
