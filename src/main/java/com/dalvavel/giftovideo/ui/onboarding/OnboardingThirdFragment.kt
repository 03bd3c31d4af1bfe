/*
 * Renders the third onboarding page, passing its continue callback through, and reports THIRD as
 * its page.
 */
package com.dalvavel.giftovideo.ui.onboarding

import androidx.compose.runtime.Composable
import base.OnboardingPage
import app.onboarding.OnboardingThirdPage

class OnboardingThirdFragment : OnboardingPageFragment() {

    @Composable
    override fun Content(onContinueClick: () -> Unit) {
        OnboardingThirdPage(onContinueClick = onContinueClick)
    }

    override fun getPage(): OnboardingPage = OnboardingPage.THIRD
}
