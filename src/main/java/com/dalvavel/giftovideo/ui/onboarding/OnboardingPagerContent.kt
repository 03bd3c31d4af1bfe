package com.dalvavel.giftovideo.ui.onboarding

import androidx.compose.runtime.Composable
import app.onboarding.OnboardingPagerScreen

@Composable
fun OnboardingPagerContent(onPageChanged: (Int) -> Unit) {
    // Continue hands on the position of the page shown, which the fragment reports as its page.
    OnboardingPagerScreen(onPageChanged)
}
