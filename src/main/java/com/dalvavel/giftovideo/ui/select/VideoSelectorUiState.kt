/*
 * Selector screen state: the video list, the groups, the chosen group index and whether the
 * metadata error dialog is shown.
 */
package com.dalvavel.giftovideo.ui.select

import model.ImageGroup
import app.selector.VideoItem

sealed class VideoSelectorUiState {
    data class Content(
        val videos: List<VideoItem>,
        val groups: List<ImageGroup?>,
        val selectedGroupIndex: Int,
        val showErrorDialog: Boolean,
    ) : VideoSelectorUiState()
}
