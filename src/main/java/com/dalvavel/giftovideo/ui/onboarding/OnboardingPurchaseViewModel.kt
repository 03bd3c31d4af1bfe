/*
 * Passes purchase events on to the UI as one-shot Event messages, but only while premiumHelper
 * reports premium. The view model registers itself with premiumHelper when created and unregisters
 * when cleared.
 */
package com.dalvavel.giftovideo.ui.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.dalvavel.giftovideo.PremiumHelper
import com.dalvavel.giftovideo.PurchaseEvent
import org.greenrobot.eventbus.Subscribe
import event.Event

class OnboardingPurchaseViewModel(
    private val premiumHelper: PremiumHelper,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val mutableMessage = MutableLiveData<Event<String>>()
    val message: LiveData<Event<String>> = mutableMessage

    init {
        premiumHelper.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        // This pairs with the register call in init, so a cleared view model stops receiving
        // purchase events.
        premiumHelper.unregister(this)
    }

    @Suppress("unused")
    @Subscribe(sticky = true)
    fun on(event: PurchaseEvent) {
        // When not premium, the event is dropped and no message is posted.
        if (premiumHelper.isPremium()) {
            mutableMessage.value = Event(event.value)
        }
    }
}
