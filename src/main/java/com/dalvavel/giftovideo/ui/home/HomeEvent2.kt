package com.dalvavel.giftovideo.ui.home

import android.net.Uri
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.media.VideoInfo
import app.appstate.GifProvider

/**
 * One-shot commands for the home screen; the local screen posts them wrapped in Event to the home
 * view model.
 */
sealed class HomeEvent2 {
    object NavigateBack : HomeEvent2()
    object NavigateHome : HomeEvent2()

    data class NavigateEdit(
        val source: EditInputData
    ) : HomeEvent2()

    data class NavigateGifDetails(
        val item: ItemModel,
        val isEditAvailable: Boolean,
        val gifProvider: GifProvider
    ) : HomeEvent2()

    object NavigateCamera : HomeEvent2()
    object NavigateGallery : HomeEvent2()
    object NavigateHelp : HomeEvent2()
    data class UpdateToolbarSubtitle(val text: String?) : HomeEvent2()
    data class NavigateTrimVideo(val uri: Uri, val videoInfo: VideoInfo) : HomeEvent2()
}

/**
 * Toolbar actions that the home screen passes on to the screen it shows.
 */
sealed class HomeAction : HomeEvent2() {
    object Reselect : HomeAction()
}
