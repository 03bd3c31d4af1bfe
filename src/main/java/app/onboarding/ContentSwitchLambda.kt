/*
 * Rebuilds a ConstraintLayoutScope with the screen chosen by stage (0, 1 or 2) and calls onDone
 * when the rebuild changed its helpers; any other stage leaves the scope reset and empty.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.onboarding

import androidx.compose.runtime.Composable
import androidx.constraintlayout.compose.ConstraintLayoutScope

class ContentSwitchLambda(
    val state: ConstraintLayoutScope,
    val onDone: () -> Unit,
    val stage: Int
) {
    @Composable
    operator fun invoke() {
        // Read before reset so the comparison below is against the previous composition's helpers.
        val previousHelpersHashCode = state.helpersHashCode
        state.reset()
        if (stage == 0) {
            state.LoadingScreen()
        } else {
            if (stage == 1) {
                state.OnboardingSecondScreen()
            } else if (stage == 2) {
                state.OnboardingThirdScreen()
            }
        }
        // Helpers (guidelines, barriers...) changed, so the layout has to be remeasured
        if (state.helpersHashCode != previousHelpersHashCode) {
            onDone()
        }
    }
}
