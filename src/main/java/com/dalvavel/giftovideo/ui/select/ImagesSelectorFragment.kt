/*
 * Shows the image selector as Compose UI and relays events between two view models: a selector
 * model scoped to this fragment and a HomeViewModel shared across the activity. Navigation events
 * from the selector become HomeEvent values on the home model, which carry the chosen image uris
 * toward editing. In the other direction, a SubmitSelection command from the home model reads the
 * selector's current state and, if content is loaded, posts a NavigateEdit event to the selector's
 * pendingEvents. Both observers are bound to the view lifecycle, and each Event is handled only
 * once through getContentIfNotHandled.
 */
package com.dalvavel.giftovideo.ui.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.selector.ImagesSelectorFragmentBase
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.home.HomeCommand
import com.dalvavel.giftovideo.ui.home.HomeEvent
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import event.Event
import theme.AppTheme

class ImagesSelectorFragment : ImagesSelectorFragmentBase() {

    val selectorViewModel: ImagesSelectorViewModel by viewModels({ this })

    /**
     * Scoped to the activity, so this is the same instance that other fragments of the activity
     * get from activityViewModels.
     */
    val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * Another name for homeViewModel; both return the same instance.
     */
    val pagerViewModel: HomeViewModel get() = homeViewModel

    val selectorSharedViewModel: ImagesSelectorViewModel get() = selectorViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // Passes the fragment itself, so the screen can reach the public view model
                    // properties above.
                    ImagesSelectorScreen(this@ImagesSelectorFragment)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not add a second one.
        selectorSharedViewModel.events.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { navigationEvent ->
                when (navigationEvent) {
                    is NavigationEvent.NavigateEdit -> {
                        // Wraps the uris as EditInputData.Images inside a new Event.
                        pagerViewModel.events.value =
                            Event(HomeEvent.NavigateEdit(EditInputData.Images(navigationEvent.uris)))
                    }

                    is NavigationEvent.NoNavigation -> {
                        pagerViewModel.emitNavigationEvent()
                    }

                    else -> Unit
                }
            }
        }

        // When the home screen asks to submit, forward the selected image uris to the edit screen
        pagerViewModel.actionEvent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { homeCommand ->
                when (homeCommand) {
                    is HomeCommand.SubmitSelection -> {
                        // The safe cast gives null for any state other than Content, so the
                        // command is dropped and nothing is posted. With two selected images,
                        // NavigateEdit carries their two uris in list order. An empty selection
                        // still posts it, with an empty list.
                        val loadedState = selectorSharedViewModel.uiState.value
                            as? ImagesSelectorState.Content
                        loadedState?.let {
                            selectorSharedViewModel.pendingEvents.value = Event(
                                NavigationEvent.NavigateEdit(
                                    uris = it.selectedItems.map { image -> image.uri }
                                )
                            )
                        }
                    }

                    else -> Unit
                }
            }
        }
    }
}
