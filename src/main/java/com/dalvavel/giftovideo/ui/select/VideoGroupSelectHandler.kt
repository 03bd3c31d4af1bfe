/*
 * Switches the video list to the group at the given index, rebuilding the shown videos from the
 * view model's full videos list.
 */
package com.dalvavel.giftovideo.ui.select

import kotlinx.coroutines.flow.update

class VideoGroupSelectHandler(
    private val fragment: VideoSelectorFragment
) : (Int) -> Unit {
    override fun invoke(selectedGroupIndex: Int) {
        with(fragment.videoViewModel) {
            uiState.update { oldState ->
                if (oldState is VideoSelectorUiState.Content) {
                    oldState.copy(
                        videos = VideoSelectorViewModel.filterByGroup(
                            selectedGroupIndex,
                            oldState.groups,
                            videos
                        ),
                        selectedGroupIndex = selectedGroupIndex
                    )
                } else {
                    oldState
                }
            }
        }
    }
}
