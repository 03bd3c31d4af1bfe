/*
 * Hosts the video selector screen in Compose and relays its navigation events to the activity-wide
 * home flow. The fragment-scoped video view model emits one-shot events, which this fragment maps
 * onto HomeEvent values on the shared HomeViewModel. A trim request passes the uri and video info
 * on directly, while an edit request wraps them as video edit input.
 */
package com.dalvavel.giftovideo.ui.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.dalvavel.giftovideo.codec.ClippingInfo
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.home.HomeEvent
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import app.selector.VideoSelectorFragmentBase
import theme.AppTheme
import event.Event

class VideoSelectorFragment : VideoSelectorFragmentBase() {
    val videoViewModel by viewModels<VideoSelectorViewModel>()

    /**
     * Scoped to the activity, so events set here reach whatever observes the shared HomeViewModel.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    VideoSelectorScaffold(this@VideoSelectorFragment)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so events stop arriving once the view is destroyed.
        videoViewModel.events.observe(viewLifecycleOwner) { event ->
            val result = event.getContentIfNotHandled()
            when (result) {
                is VideoNavigationEvent.NavigateTrimVideo -> {
                    // Setting value directly requires the main thread, which LiveData observers
                    // run on.
                    homeViewModel.events.value =
                        Event(HomeEvent.NavigateTrimVideo(result.uri, result.videoInfo))

                }

                is VideoNavigationEvent.NavigateEdit -> {
                    // Clipping is built from ClippingInfo's default values, since this path skips
                    // the trim step.
                    homeViewModel.events.value =
                        Event(
                            HomeEvent.NavigateEdit(
                                EditInputData.Video(
                                    uri = result.uri,
                                    videoInfo = result.videoInfo,
                                    clippingInfo= ClippingInfo()
                                )
                            )
                        )
                }

                // A null result leaves navigation unchanged.
                null -> {

                }
            }
        }
    }
}
