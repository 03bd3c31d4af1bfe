/*
 * Opens details for a tapped item by posting NavigateGifDetails to the home view model's events.
 * The item is marked as coming from the LOCAL provider, with editing available.
 */
package com.dalvavel.giftovideo.ui.home.local

import com.dalvavel.giftovideo.ui.home.HomeEvent
import com.dalvavel.giftovideo.ui.home.ItemModel
import app.appstate.GifProvider
import event.Event

class OpenItemDetailsAction(private val fragment: LocalFragment) : (ItemModel) -> Unit {
    override fun invoke(p1: ItemModel) {
        fragment.homeViewModel.events.value = Event(
            HomeEvent.NavigateGifDetails(
                item = p1,
                isEditAvailable = true,
                gifProvider = GifProvider.LOCAL
            )
        )
    }
}
