/*
 * Turns a tapped video's metadata into a navigation event. A fully parsed VideoInfo leads to
 * trimming or straight to editing, chosen by duration. Missing or unparsable metadata is reported
 * to Crashlytics and raises the selector's error dialog flag instead.
 */
package com.dalvavel.giftovideo.ui.select

import android.net.Uri
import event.Event
import com.dalvavel.giftovideo.media.VideoInfo
import kotlinx.coroutines.flow.update

suspend fun VideoSelectorViewModel.handleVideoClick(uri: Uri, mimeType: String?) {
    // A null result is handled the same way as a value that fails to parse, ending in the error
    // branch below.
    val mediaMetadata = mediaRepository.getMediaMetadata(uri)
    // All four metadata values must parse, otherwise the video info is unavailable
    val videoInfo = if (mediaMetadata != null) {
        val width = mediaMetadata.videoWidth?.toIntOrNull()
        val height = mediaMetadata.videoHeight?.toIntOrNull()
        val durationMs = mediaMetadata.duration?.toLongOrNull()
        val rotation = mediaMetadata.videoRotation?.toIntOrNull()
        if (width != null && height != null && durationMs != null && rotation != null) {
            VideoInfo(width, height, durationMs, rotation, mimeType)
        } else {
            null
        }
    } else {
        null
    }
    if (videoInfo != null) {
        // Only clips strictly longer than one second are trimmed first: 1500 ms goes to trimming,
        // while 1000 ms or 800 ms goes straight to editing.
        if (videoInfo.durationMs > 1000) {
            mutableEvents.value = Event(VideoNavigationEvent.NavigateTrimVideo(uri, videoInfo))
        } else {
            mutableEvents.value = Event(VideoNavigationEvent.NavigateEdit(uri, videoInfo))
        }
    } else {
        // The recorded exception carries the uri, MIME type and raw metadata that failed.
        firebaseCrashlytics.get().recordException(
            IllegalStateException(
                "getVideoInfo: uri=${uri}, mimeType=$mimeType, mediaMetadata=$mediaMetadata => error"
            )
        )
        // The flag is set only on a Content state, and any other state is returned unchanged.
        uiState.update { state ->
            when (state) {
                is VideoSelectorUiState.Content -> state.copy(showErrorDialog = true)
                else -> state
            }
        }
    }
}
