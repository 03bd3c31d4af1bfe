/*
 * Hosts the trim screen in Compose and relays its result into the activity-wide home view model.
 * When the home state reports VideoReady, the fragment builds a NavigateEdit from its stored data
 * and current clipping range and pushes it into its own view model's events. Its observer then
 * forwards that event to home as EditInputData.Video. Both observers are tied to the view
 * lifecycle.
 */
package com.dalvavel.giftovideo.ui.trim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import event.Event
import theme.AppTheme
import app.trim.TrimVideoFragmentBase
import com.dalvavel.giftovideo.ui.home.HomeEvent
import com.dalvavel.giftovideo.ui.home.HomeUiState
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import com.dalvavel.giftovideo.codec.EditInputData

class TrimVideoFragment : TrimVideoFragmentBase() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // The wrapper receives the fragment itself, so the trim UI reaches both view
                    // models through it.
                    TrimScreenWrapper(this@TrimVideoFragment).Wrapper()
                }
            }
        }
    }

    /**
     * homeViewModel is shared by every fragment of the activity, while trimVideoViewModel belongs to
     * this fragment alone.
     */
    val homeViewModel: HomeViewModel by activityViewModels()
    val trimVideoViewModel: TrimVideoViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trimVideoViewModel.events.observe(viewLifecycleOwner) {
            // A null content or any event other than NavigateEdit falls through the when without
            // action.
            val event = it.getContentIfNotHandled()
            when (event) {
                is TrimEvent.NavigateEdit -> {
                    // The clipping range travels with the uri and VideoInfo, so the editor
                    // receives the trimmed segment, not the whole clip.
                    homeViewModel.events.value =
                        Event(HomeEvent.NavigateEdit(EditInputData.Video(event.uri, event.videoInfo, event.clippingInfo)))
                }
            }
        }

        // On VideoReady, a NavigateEdit is built from the current clipping range. It is pushed
        // into trimVideoViewModel's own events, so it reaches the observer above.
        homeViewModel.uiState.observe(viewLifecycleOwner) {
            // Only VideoReady triggers the handoff, and every other home state is ignored here.
            val event = it.getContentIfNotHandled()
            when (event) {
                is HomeUiState.VideoReady -> {
                    val vm = trimVideoViewModel
                    // The uri and VideoInfo come from fragmentData, while clippingInfo is read at
                    // the moment VideoReady arrives.
                    val fragmentData = vm.fragmentData
                    vm.mutableEvents.value =
                        Event(
                            TrimEvent.NavigateEdit(
                                uri = fragmentData.uri,
                                videoInfo = fragmentData.videoInfo,
                                clippingInfo = vm.clippingInfo,
                            )
                        )
                }
            }
        }
    }

    companion object {
        const val initialIndex = 0
        const val KEY_FRAGMENT_DATA = "fragmentData"
    }
}
