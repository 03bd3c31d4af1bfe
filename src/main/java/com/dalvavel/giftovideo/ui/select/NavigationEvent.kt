/*
 * Navigation outcomes of the selector: none, or editing the given uris.
 */
package com.dalvavel.giftovideo.ui.select

import android.net.Uri

sealed class NavigationEvent {
    object NoNavigation : NavigationEvent()
    data class NavigateEdit(val uris: List<Uri>) : NavigationEvent()
}
