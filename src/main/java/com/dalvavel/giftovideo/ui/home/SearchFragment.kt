/*
 * Shows a search screen with three tabs, each backed by its own fragment-scoped view model that
 * feeds a paged grid of remote items. The selected tab lives in the activity-scoped HomeViewModel,
 * so the tab row writes to it and the body below recomposes from it. Tapping a grid item posts a
 * navigation event to that same shared model instead of navigating here. The Giphy and Tenor tabs
 * pair a search bar, whose typed text or picked suggestion becomes the view model's query, with
 * the grid; the Reddit tab swaps the search bar for a subreddit picker.
 */
package com.dalvavel.giftovideo.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import base.BaseFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.paging.compose.collectAsLazyPagingItems
import dagger.hilt.android.AndroidEntryPoint
import event.Event
import javax.inject.Inject
import app.appstate.GifProvider
import search.SUBREDDITS
import theme.AppTheme
import app.ui.gifgrid.GifGrid as RemoteItemGrid
import widgets.SearchBar
import app.ui.gifgrid.SelectionMenu as SubredditSelector
import coil.ImageLoader

/**
 * Hilt fills the lateinit image loaders when the fragment attaches, so they are set by the time
 * onCreateView builds the UI.
 */
@AndroidEntryPoint
class SearchFragment : BaseFragment() {

    /**
     * Each provider gets a view model scoped to this fragment, so its query and paging state
     * outlive recomposition and configuration changes but not the fragment itself.
     */
    private val giphyViewModel by viewModels<GiphyViewModel>()
    private val tenorViewModel by viewModels<TenorViewModel>()
    private val redditViewModel by viewModels<RedditViewModel>()

    /**
     * Scoped to the host activity, so the selected tab and navigation events are shared with
     * anything else in that activity using this model.
     */
    private val homeViewModel by activityViewModels<HomeViewModel>()

    @Inject
    lateinit var staticImageLoader: ImageLoader

    /**
     * Used by the Giphy and Tenor grids; the Reddit grid uses staticImageLoader instead.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Returns a ComposeView instead of inflating a layout; all UI comes from Content wrapped in
     * AppTheme.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            AppTheme {
                // The qualified receiver reaches the fragment's Content from inside the theme
                // lambda.
                this@SearchFragment.Content()
            }
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun Content() {
        val keyboardController = LocalSoftwareKeyboardController.current

        // Collected as state so that any change to searchTab recomposes both the tab row and the
        // body below it.
        val selectedTab by homeViewModel.searchTab.collectAsState()

        // This order sets each tab's position in the row, and the index mapping below must match
        // it: 0 Giphy, 1 Tenor, 2 Reddit, which differs from the order the sealed class declares
        // them in.
        val tabsState = listOf(
            TabState.GiphyTab,
            TabState.TenorTab,
            TabState.RedditTab
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            TabRow(
                selectedTabIndex = when (selectedTab!!) {
                    TabState.GiphyTab -> 0
                    TabState.TenorTab -> 1
                    TabState.RedditTab -> 2
                },
                backgroundColor = MaterialTheme.colors.surface
            ) {
                tabsState.forEach { tabState ->
                    Tab(
                        selected = selectedTab == tabState,
                        onClick = { homeViewModel.searchTab.value = tabState },
                        modifier = Modifier.height(48.dp)
                    ) {
                        // tabContent returns a lambda for this tab, which is then invoked with the
                        // Tab's content scope as its receiver.
                        tabContent(tabState)(this)
                    }
                }
            }
            // Only the branch for the selected tab composes, so only that provider's flows are
            // collected while its tab is shown.
            when (selectedTab!!) {
                is TabState.GiphyTab -> {
                    val query by giphyViewModel.query.collectAsState()
                    val suggestions by giphyViewModel.suggestions.collectAsState()
                    val items = giphyViewModel.items.collectAsLazyPagingItems()
                    Column(modifier = Modifier.fillMaxSize()) {
                        // Typing writes the raw string to query, while choosing a suggestion
                        // writes that suggestion's text field.
                        SearchBar(
                            query,
                            suggestions,
                            2131231201,
                            { giphyViewModel.query.value = it },
                            { giphyViewModel.query.value = it.text }
                        )
                        // The second argument picks the URL the grid loads for each item; Giphy
                        // and Tenor both use previewGifUrl.
                        RemoteItemGrid(
                            items,
                            { it.previewGifUrl },
                            imageLoader,
                            { model ->
                                homeViewModel.navigationEvent.value =
                                    Event(HomeEvent.NavigateGifDetails(model, false, GifProvider.GIPHY))
                            },
                            // Hides the soft keyboard
                            remember(keyboardController) { { keyboardController?.hide() } }
                        )
                    }
                }
                is TabState.TenorTab -> {
                    val query by tenorViewModel.query.collectAsState()
                    val suggestions by tenorViewModel.suggestions.collectAsState()
                    val items = tenorViewModel.items.collectAsLazyPagingItems()
                    Column {
                        SearchBar(
                            query,
                            suggestions,
                            2131231204,
                            { tenorViewModel.query.value = it },
                            { tenorViewModel.query.value = it.text }
                        )
                        // Same wiring as the Giphy grid, except the navigation event passes true
                        // as the second NavigateGifDetails argument where Giphy passes false.
                        RemoteItemGrid(
                            items,
                            { it.previewGifUrl },
                            imageLoader,
                            { model ->
                                homeViewModel.navigationEvent.value =
                                    Event(HomeEvent.NavigateGifDetails(model, true, GifProvider.TENOR))
                            },
                            // Hides the soft keyboard
                            remember(keyboardController) { { keyboardController?.hide() } }
                        )
                    }
                }
                is TabState.RedditTab -> {
                    // The selector displays currentSubredditIndex, but a pick is written to
                    // subredditIndex.
                    val subredditIndex by redditViewModel.currentSubredditIndex.collectAsState()
                    val items = redditViewModel.items.collectAsLazyPagingItems()
                    Column {
                        // Labels prefix each SUBREDDITS entry with r/, keeping each label's index
                        // equal to its position in SUBREDDITS.
                        SubredditSelector(
                            subredditIndex,
                            SUBREDDITS.map { "r/$it" },
                            { index -> redditViewModel.subredditIndex.value = index }
                        )
                        // Reddit items load thumbnailUrl through staticImageLoader, and the empty
                        // last lambda gives no keyboard action, since this tab has no search bar.
                        RemoteItemGrid(
                            items,
                            { it.thumbnailUrl },
                            staticImageLoader,
                            { model ->
                                homeViewModel.navigationEvent.value =
                                    Event(HomeEvent.NavigateGifDetails(model, true, GifProvider.REDDIT))
                            },
                            {}
                        )
                    }
                }
            }
        }
    }

    /**
     * Each tab is a singleton object carrying a drawable icon and two further integer values; the
     * tab row's equality checks and the when branches compare these objects directly.
     */
    sealed class TabState(@DrawableRes val iconRes: Int, val labelRes: Int, val subtitleRes: Int) {
        object GiphyTab : TabState(2131231198, 10, 16)
        object RedditTab : TabState(2131231207, 0, 0)
        object TenorTab : TabState(2131231210, 14, 14)
    }
}
