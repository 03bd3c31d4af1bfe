/*
 * Holds the home screen's state and its one-shot UI events. At construction, two coroutines in
 * viewModelScope copy repository flows into showAds and canNavigatePurchase. UI actions wrap a
 * payload in an Event and post it to a private MutableLiveData that is exposed only as read-only
 * LiveData. Each rating choice posts a navigation event and also reports to analyticsTracker.
 */
package com.dalvavel.giftovideo.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvavel.giftovideo.PremiumRepository
import event.Event
import db.NavigationEvent
import com.dalvavel.giftovideo.ui.RateStateHolder as Preferences
import timber.log.Timber
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import com.dalvavel.giftovideo.analytics.AnalyticsAction
import com.dalvavel.giftovideo.analytics.AnalyticsTracker

class HomeViewModel(
    premiumRepository: PremiumRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val prefs: Preferences,
) : ViewModel() {

    /**
     * Read once at construction and exposed exactly as the repository returns it.
     */
    val premiumStatus = premiumRepository.getPremiumStatus()

    /**
     * Null means nothing has been collected yet, so observers can tell "unknown" apart from false.
     */
    val showAds = MutableLiveData<Boolean?>(null)
    val canNavigatePurchase = MutableLiveData<Boolean?>(null)

    private val cancelEvents = MutableLiveData<Event<GifConvertCancelData>>()
    val cancelLiveData: LiveData<Event<GifConvertCancelData>> = cancelEvents

    private val navigateConvertEvents = MutableLiveData<Event<Any>>()
    val navigateConvertLiveData: LiveData<Event<Any>> = navigateConvertEvents

    private val navigatePurchaseEvents = MutableLiveData<Event<Any>>()
    val navigatePurchaseLiveData: LiveData<Event<Any>> = navigatePurchaseEvents

    private val navigationEvents = MutableLiveData<Event<NavigationEvent>>()
    val navigationLiveData: LiveData<Event<NavigationEvent>> = navigationEvents

    init {
        viewModelScope.launch {
            // Each collect suspends until its flow ends, so each one gets its own child launch to
            // keep one from blocking the other.
            launch {
                premiumRepository.getShowAds().collect {
                    Timber.d("showAds=$it")
                    // viewModelScope runs on the main dispatcher, so assigning .value directly is
                    // allowed here.
                    showAds.value = it
                }
            }
            launch {
                premiumRepository.getCanNavigatePurchase().collect {
                    Timber.d("canNavigatePurchase=$it")
                    canNavigatePurchase.value = it
                }
            }
        }
    }

    fun cancelConvert(data: GifConvertCancelData) {
        cancelEvents.value = Event(data)
    }

    fun navigateConvert() {
        // Any() carries no data; each call posts a new Event, so every tap produces its own
        // emission.
        navigateConvertEvents.value = Event(Any())
    }

    fun navigatePurchase() {
        navigatePurchaseEvents.value = Event(Any())
    }

    fun onRateAccepted() {
        navigationEvents.value = Event(NavigationEvent.Rated)
        analyticsTracker.track(AnalyticsAction.Rate.ACCEPTED)
        // Only the accept path calls markRated; onRateLater leaves prefs untouched.
        prefs.markRated()
    }

    fun onRateLater() {
        navigationEvents.value = Event(NavigationEvent.RateLater)
        analyticsTracker.track(AnalyticsAction.Rate.LATER)
    }

    fun onRateDialogCancelled() {
        // No-op
    }

    /**
     * The url is passed to OpenUrl unchanged, including null.
     */
    fun navigateToUrl(url: String?) {
        navigationEvents.value = Event(NavigationEvent.OpenUrl(url))
    }

}
