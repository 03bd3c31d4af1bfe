/*
 * Draws the video selector from the view model's state: tabs of videos and groups, plus the error
 * dialog. Taps, group changes, refresh and retry go to handler objects built from the fragment.
 */
package com.dalvavel.giftovideo.ui.select

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.dialog.ShowVideoInfoErrorAlertDialog
import ui.gallery.VideoTabs

@Composable
fun VideoSelectorScaffold(fragment: VideoSelectorFragment) {
    Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        // collectAsState recomposes this block each time the view model's state flow emits a new
        // value.
        val uiState by fragment.videoViewModel.uiState.collectAsState()
        when (val content = uiState as? VideoSelectorUiState.Content) {
            // A state that is not Content leaves the surface empty.
            null -> {}
            else -> {
                VideoTabs(
                    videos = content.videos,
                    groups = content.groups,
                    selectedGroupIndex = content.selectedGroupIndex,
                    onVideoClick = VideoClickHandler(fragment),
                    onSelectedGroupIndexChange = VideoGroupSelectHandler(fragment)
                )

                // The dialog stays on screen while the flag remains true. handleVideoClick sets it
                // when video metadata cannot be read.
                if (content.showErrorDialog) {
                    ShowVideoInfoErrorAlertDialog(
                        refreshAction = VideoRefreshHandler(fragment),
                        retryAction = VideoRetryHandler(fragment)
                    )
                }
            }
        }
    }
}
