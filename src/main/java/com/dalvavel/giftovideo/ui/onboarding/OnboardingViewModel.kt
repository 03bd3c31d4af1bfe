/*
 * Holds the single onboarding event stream shared between OnboardingActivity and its fragments.
 */
package com.dalvavel.giftovideo.ui.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.appstate.ConnectivityHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import event.Event

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    connectivityHelper: ConnectivityHelper
) : ViewModel() {

    private val _events = MutableLiveData<Event<OnboardingEvent>>()
    val events: LiveData<Event<OnboardingEvent>> = _events

    /**
     * Exposes the same LiveData as events for writing, so fragments post into exactly what the
     * activity observes.
     */
    val mutableEvents: MutableLiveData<Event<OnboardingEvent>>
        get() = _events
}
