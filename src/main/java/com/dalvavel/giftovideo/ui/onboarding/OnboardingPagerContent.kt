package com.dalvavel.giftovideo.ui.onboarding

import androidx.compose.runtime.Composable
import app.onboarding.OnboardingPagerScreen

@Composable
fun OnboardingPagerContent(fragment: OnboardingPagerFragment) {
    // A fresh callback is built on every recomposition. It holds only the fragment, so nothing
    // stale is captured.
    OnboardingPagerScreen(OnboardingDoneCallback(fragment))
}
