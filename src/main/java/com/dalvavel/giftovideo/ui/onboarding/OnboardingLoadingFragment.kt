/*
 * Shows the loading screen and, when it signals completion, posts an OnboardingLoaded event that
 * OnboardingActivity turns into navigation to the next screen.
 */
package com.dalvavel.giftovideo.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.onboarding.OnboardingLoadingScreen
import theme.AppTheme
import event.Event

class OnboardingLoadingFragment : Fragment() {

    /**
     * Scoped to the activity, so this is the same instance that OnboardingActivity observes.
     */
    val viewModel: OnboardingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            setContent {
                AppTheme {
                    OnboardingLoadingScreen {
                        // Setting the value directly needs the main thread, which is where this
                        // Compose callback runs.
                        viewModel.mutableEvents.value =
                            Event(OnboardingEvent.OnboardingLoaded())
                    }
                }
            }
        }
    }
}
