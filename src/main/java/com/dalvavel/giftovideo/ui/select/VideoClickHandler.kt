package com.dalvavel.giftovideo.ui.select

import androidx.lifecycle.viewModelScope
import event.Event
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.selector.VideoItem

class VideoClickHandler(
    private val fragment: VideoSelectorFragment
) : (VideoItem) -> Unit {
    override fun invoke(video: VideoItem) {
        with(fragment.videoViewModel) {
            val uri = video.uri
            val mimeType = video.mimeType
            // Validation runs in viewModelScope, so it is tied to the ViewModel's lifetime, not
            // the click.
            viewModelScope.launch {
                // A valid video is emitted once as SelectedVideo. An invalid one only sets
                // showErrorDialog and leaves the list and events untouched.
                if (mediaRepository.isSelectionValid(uri, mimeType)) {
                    mutableEvents.value = Event(
                        SelectionResult.SelectedVideo(
                            uri,
                            mimeType
                        )
                    )
                } else {
                    uiState.update { oldState ->
                        if (oldState is VideoSelectorUiState.Content) {
                            oldState.copy(showErrorDialog = true)
                        } else {
                            oldState
                        }
                    }
                }
            }
        }
    }
}
