/*
 * Renders the second onboarding page, passing its continue callback through, and reports SECOND as
 * the page this fragment represents.
 */
package com.dalvavel.giftovideo.ui.onboarding

import androidx.compose.runtime.Composable
import base.OnboardingPage
import app.onboarding.OnboardingSecondPage

class OnboardingSecondFragment : OnboardingPageFragment() {

    @Composable
    override fun Content(onContinueClick: () -> Unit) {
        OnboardingSecondPage(onContinueClick = onContinueClick)
    }

    override fun getPage(): OnboardingPage = OnboardingPage.SECOND
}
