/*
 * Gives an IDE preview of OnboardingFirstPage with a no-op callback, plus ConstraintLayout content
 * that shows LoadingScreen.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.constraintlayout.compose.ConstraintLayoutScope

@Preview
@Composable
private fun OnboardingPagePreview() {
    OnboardingFirstPage({})
}

internal val onboardingFirstPageContent: @Composable ConstraintLayoutScope.() -> Unit =
    {
        LoadingScreen()
    }
