package com.dalvavel.giftovideo.ui.onboarding

import base.OnboardingPage

/**
 * What the onboarding screens report to OnboardingActivity through the activity-scoped
 * OnboardingViewModel; the activity navigates on each one.
 */
sealed class OnboardingEvent {

    /**
     * The loading animation has ended. toPurchase leads to the purchase screen instead of the
     * onboarding pages.
     */
    data class OnboardingLoaded(val toPurchase: Boolean = false) : OnboardingEvent()

    /**
     * The user has gone on from [page]: the next page shows, or onboarding ends after the last.
     */
    data class OnboardingPageLoaded(val page: OnboardingPage) : OnboardingEvent()
}
