/*
 * Gives an IDE preview of OnboardingThirdPage with a no-op callback, plus ConstraintLayout content
 * that renders OnboardingThirdScreen.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.constraintlayout.compose.ConstraintLayoutScope

@Preview
@Composable
private fun OnboardingPageThirdPreview() {
    OnboardingThirdPage({})
}

internal val onboardingThirdPageContent: @Composable ConstraintLayoutScope.() -> Unit = {
    OnboardingThirdScreen()
}
