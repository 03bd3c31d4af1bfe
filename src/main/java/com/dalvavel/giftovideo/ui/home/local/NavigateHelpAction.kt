/*
 * Asks the home screen to open help by posting NavigateHelp to homeViewModel's events.
 */
package com.dalvavel.giftovideo.ui.home.local

import com.dalvavel.giftovideo.ui.home.HomeEvent
import event.Event

class NavigateHelpAction(private val fragment: LocalFragment) : () -> Unit {
    override fun invoke() {
        fragment.homeViewModel.events.value = Event(HomeEvent.NavigateHelp)
    }
}
