/*
 * Asks the home screen to open the gallery by posting NavigateGallery to homeViewModel's events.
 */
package com.dalvavel.giftovideo.ui.home.local

import com.dalvavel.giftovideo.ui.home.HomeEvent
import event.Event

class NavigateGalleryAction(private val fragment: LocalFragment) : () -> Unit {
    override fun invoke() {
        fragment.homeViewModel.events.value = Event(HomeEvent.NavigateGallery)
    }
}
