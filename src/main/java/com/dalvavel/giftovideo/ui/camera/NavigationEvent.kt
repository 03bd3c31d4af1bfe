/*
 * Screen events: opening the edit screen with frames, or reporting a too-short recording.
 */
package com.dalvavel.giftovideo.ui.camera

sealed class NavigationEvent {
    data class NavigateEdit(
        val framesData: SelfieStickerFramesData,
    ) : NavigationEvent()

    object DurationTooShort : NavigationEvent()
}
