/*
 * Asks the home screen to open the camera by posting NavigateCamera to homeViewModel's events.
 */
package com.dalvavel.giftovideo.ui.home.local

import com.dalvavel.giftovideo.ui.home.HomeEvent
import event.Event

class NavigateCameraAction(private val fragment: LocalFragment) : () -> Unit {
    override fun invoke() {
        fragment.homeViewModel.events.value = Event(HomeEvent.NavigateCamera)
    }
}
