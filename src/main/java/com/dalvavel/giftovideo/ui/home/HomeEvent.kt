/*
 * Defines the events the home screen can emit. Object cases are navigation targets with no data.
 * Data classes carry an edit source, a tapped item with its provider and edit flag, a toolbar
 * subtitle, or a video to trim.
 */
package com.dalvavel.giftovideo.ui.home

import android.net.Uri
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.media.VideoInfo
import app.appstate.GifProvider

sealed class HomeEvent {
    object NavigateBack : HomeEvent()
    object NavigateHome : HomeEvent()

    data class NavigateEdit(
        val source: EditInputData
    ) : HomeEvent()

    data class NavigateGifDetails(
        val item: ItemModel,
        val isEditAvailable: Boolean,
        val gifProvider: GifProvider
    ) : HomeEvent()

    object NavigateCamera : HomeEvent()
    object NavigateGallery : HomeEvent()
    object NavigateHelp : HomeEvent()
    data class UpdateToolbarSubtitle(val text: String?) : HomeEvent()
    data class NavigateTrimVideo(val uri: Uri, val videoInfo: VideoInfo) : HomeEvent()
}

/**
 * Toolbar actions that the home screen passes on to the screen it shows.
 */
sealed class HomeAction : HomeEvent() {
    /**
     * Because HomeAction extends HomeEvent, Reselect is accepted wherever a HomeEvent is expected.
     */
    object Reselect : HomeAction()
}
