package com.dalvavel.giftovideo.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import base.OnboardingPage
import event.Event
import theme.AppTheme

/**
 * The base of the single onboarding page screens. A page shows its content with a continue
 * button; the button reports the page as passed, and the activity moves on from it.
 */
abstract class OnboardingPageFragment : Fragment() {

    val viewModel: OnboardingViewModel by activityViewModels()

    @Composable
    abstract fun Content(onContinueClick: () -> Unit)

    abstract fun getPage(): OnboardingPage

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            AppTheme {
                Content(onContinueClick = {
                    viewModel.mutableEvents.value =
                        Event(OnboardingEvent.OnboardingPageLoaded(getPage()))
                })
            }
        }
    }
}
