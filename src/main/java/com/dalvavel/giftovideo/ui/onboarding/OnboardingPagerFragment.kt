/*
 * Hosts the paged onboarding content and reports each page change to the shared view model,
 * turning the pager position into an OnboardingPage. OnboardingActivity reacts by navigating to
 * the first or second page fragment, or by finishing onboarding on the third.
 */
package com.dalvavel.giftovideo.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import base.OnboardingPage
import theme.AppTheme
import event.Event

class OnboardingPagerFragment : Fragment() {

    /**
     * Activity-scoped and shared with OnboardingActivity, which observes its events.
     */
    val viewModel: OnboardingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = requireContext()
        return ComposeView(context).apply {
            setContent {
                AppTheme {
                    OnboardingPagerContent(
                        onPageChanged = { position ->
                            viewModel.mutableEvents.value =
                                Event(
                                    OnboardingEvent.OnboardingPageLoaded(
                                        when (position) {
                                            // Positions 0 to 2 map in order to FIRST, SECOND and
                                            // THIRD. Any other position, such as 3, throws, so the
                                            // pager must have at most three pages.
                                            0 -> OnboardingPage.FIRST
                                            1 -> OnboardingPage.SECOND
                                            2 -> OnboardingPage.THIRD
                                            else -> throw IllegalArgumentException()
                                        }
                                    )
                                )
                        }
                    )
                }
            }
        }
    }
}
