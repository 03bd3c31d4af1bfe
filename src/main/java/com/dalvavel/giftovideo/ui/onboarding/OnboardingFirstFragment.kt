/*
 * Renders the first onboarding page, handing the continue callback straight to it, and reports
 * FIRST as the page it shows.
 */
package com.dalvavel.giftovideo.ui.onboarding

import androidx.compose.runtime.Composable
import base.BaseFragment
import base.OnboardingPage
import app.onboarding.OnboardingFirstPage

class OnboardingFirstFragment : BaseFragment() {

    @Composable
    override fun Content(onContinueClick: () -> Unit) {
        OnboardingFirstPage(onContinueClick = onContinueClick)
    }

    override fun getPage(): OnboardingPage = OnboardingPage.FIRST
}
