package com.dalvavel.giftovideo.ui.select

import androidx.lifecycle.viewModelScope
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
                // A readable video is emitted once as a navigation event. An unreadable one only
                // sets showErrorDialog and leaves the list untouched.
                handleVideoClick(uri, mimeType)
            }
        }
    }
}
