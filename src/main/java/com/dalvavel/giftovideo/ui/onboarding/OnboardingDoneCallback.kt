/*
 * Called with no arguments, it posts OnboardingEvent.Done, wrapped in Event, to the fragment's
 * view model.
 */
package com.dalvavel.giftovideo.ui.onboarding

import event.Event

internal class OnboardingDoneCallback(
    private val fragment: OnboardingPagerFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.mutableEvents.value = Event(OnboardingEvent.Done)
    }
}
