/*
 * Gives an IDE preview of OnboardingSecondPage with a no-op callback, plus ConstraintLayout
 * content that renders OnboardingSecondScreen.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.constraintlayout.compose.ConstraintLayoutScope

@Preview
@Composable
private fun OnboardingPageAltPreview() {
    OnboardingSecondPage({})
}

internal val onboardingSecondPageContent: @Composable ConstraintLayoutScope.() -> Unit = {
    OnboardingSecondScreen()
}
