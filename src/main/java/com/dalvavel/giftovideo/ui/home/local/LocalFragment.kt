/*
 * Shows the device's local GIF gallery as a Compose screen inside a fragment. onCreateView hands
 * the fragment to LocalPermissionsContent, and the composable members below are the pieces that
 * screen can use. LocalContent turns a LocalUiState.Content into a group selector, an image grid
 * or an empty message, plus a pull-to-refresh indicator and a FAB menu. Taps and long-press
 * deletes go back out through callbacks as the item or its id. System requests posted by
 * LocalViewModel are launched through intentSenderLauncher once the view exists, and a permission
 * grant reloads the media.
 */
package com.dalvavel.giftovideo.ui.home.local

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import coil.compose.AsyncImage
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.home.HomeFragmentDirections
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import com.dalvavel.giftovideo.ui.home.ItemModel
import com.dalvavel.giftovideo.ui.home.LocalItemModel
import dagger.hilt.android.AndroidEntryPoint
import app.fabmenu.FabMenu
import app.fabmenu.FabEntry
import app.fabmenu.FabIcon
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import localui.LocalResultListener
import app.ui.gifgrid.SelectionMenu
import base.BaseFragment
import theme.AppTheme
import java.util.Locale

/**
 * The Hilt annotation lets the activity's injector fill this fragment's members. LocalViewModel is
 * scoped to this fragment, while HomeViewModel is shared with the host activity.
 */
@AndroidEntryPoint
class LocalFragment : BaseFragment() {

    /**
     * Set by the fragment injector before the view model is first read.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The delegate reads viewModelFactory lazily, on first access of localViewModel, so it fails
     * with an uninitialized-property error if the factory is still unset then.
     */
    val localViewModel: LocalViewModel by viewModels { viewModelFactory }

    /**
     * Resolved from the activity's store, so every fragment of the same activity gets this same
     * instance.
     */
    val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * Registered as a property initializer because the Activity Result API only accepts
     * registration before the fragment is started. A confirmed request retries the pending delete.
     */
    val intentSenderLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(), LocalResultListener(this)
    )

    /**
     * The view is a bare ComposeView, and the whole UI is Compose content inside it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            AppTheme {
                // The fragment itself is passed so the composables it reaches can call this
                // fragment's methods and view models.
                LocalPermissionsContent(this@LocalFragment)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Launches the system request (e.g. delete confirmation) posted by the view model
        localViewModel.intentSender.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { sender ->
                intentSenderLauncher.launch(IntentSenderRequest.Builder(sender).build())
            }
        }
    }

    /**
     * Runs when the permission answer changes: with media access granted the gallery is read
     * again, since the first query ran without it.
     */
    @OptIn(ExperimentalPermissionsApi::class)
    fun onPermissionGranted(state: MultiplePermissionsState) {
        // If only some permissions are granted, nothing is reloaded.
        if (state.allPermissionsGranted) {
            // Builds the action around this fragment and runs it at once.
            LoadMediaAction(this).invoke()
        }
    }

    /**
     * Opens the video selector, which the home events have no entry for.
     */
    fun onNavigateSelectVideo() {
        // findNavController throws IllegalStateException when the fragment is not hosted in a
        // NavHost.
        findNavController().navigate(HomeFragmentDirections.actionGoToSelectVideoFragment())
    }

    /**
     * Stateless: every value comes from the parameters and every user action leaves through a
     * callback, so the caller owns all state.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun LocalContent(
        content: LocalUiState.Content,
        modifier: Modifier = Modifier,
        isRefreshing: Boolean,
        showPermissions: Boolean,
        showMenu: Boolean,
        onRefresh: () -> Unit,
        onItemClick: (ItemModel) -> Unit,
        onDeleteClick: (Long) -> Unit,
        onSelectedGroupIndexChange: (Int) -> Unit,
        onCreateFromImagesClick: () -> Unit,
        onCreateFromVideoClick: () -> Unit,
        onCreateSelfieStickerClick: () -> Unit,
    ) {
        // The pull state follows `content.isRefreshing`. The FAB flags use the separate
        // `isRefreshing` parameter.
        val pullRefreshState = rememberPullRefreshState(content.isRefreshing, onRefresh)
        // The pull-refresh Box always fills the screen. The caller's modifier goes only to the
        // Column, so it does not shrink the refresh area.
        Box(modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
            // Only the image list decides which branch shows: with zero images EmptyState appears
            // even when groups exist.
            if (content.gifImages.isNotEmpty()) {
                Column(modifier = modifier) {
                    // The selector animates in only with two or more groups. For example, one
                    // group gives size 1, which is not above 1, so it stays hidden.
                    AnimatedVisibility(visible = content.groups.size > 1) {
                        SelectionMenu(
                            selectedIndex = content.selectedGroupIndex,
                            items = content.groups.map {
                                // A null group stands for the whole gallery and is shown with the
                                // full-gallery label.
                                it?.name ?: stringResource(R.string.home_local_gallery_group_full)
                            },
                            onSelectedIndexChange = onSelectedGroupIndexChange
                        )
                    }
                    ItemsGrid(
                        content.gifImages,
                        onItemClick = onItemClick,
                        onDeleteClick = onDeleteClick
                    )
                }
            } else {
                EmptyState()
            }
            // The FAB menu is composed only while at least one of the three flags is true. With
            // all three false it is removed entirely.
            if (isRefreshing || showPermissions || showMenu) {
                FabMenu(
                    modifier = Modifier
                        .padding(end = 24.dp, bottom = 16.dp)
                        .align(Alignment.BottomEnd),
                    items = listOf(
                        FabEntry(
                            1,
                            2131231164,
                            stringResource(R.string.home_fab_menu_from_images_label).uppercase(Locale.ROOT),
                            isRefreshing
                        ),
                        FabEntry(
                            2,
                            2131231172,
                            stringResource(R.string.home_fab_menu_from_video_label).uppercase(Locale.ROOT),
                            showPermissions
                        ),
                        FabEntry(
                            3,
                            2131231144,
                            stringResource(R.string.local_fab_menu_selfie_sticker_label).uppercase(Locale.ROOT),
                            showMenu
                        ),
                    ),
                    fabIcon = FabIcon(R.drawable.ic_fab_add, 45f),
                    onFabItemClicked = { item ->
                        when (item.id) {
                            // The ids 1, 2 and 3 match the FabEntry ids above. The when has no
                            // else, so any other id is ignored.
                            1 -> onCreateFromImagesClick()
                            2 -> onCreateFromVideoClick()
                            3 -> onCreateSelfieStickerClick()
                        }
                    }
                )
            }
            // Drawn last, so it sits above both the grid and the FAB menu. Like the pull state, it
            // follows content.isRefreshing.
            PullRefreshIndicator(
                refreshing = content.isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                contentColor = MaterialTheme.colors.primary
            )
        }
    }

    /**
     * Shown in place of the grid when there are no images.
     */
    @Composable
    fun EmptyState() {
        // Scrollable so that pull-to-refresh also works on the empty screen
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.Center
        ) {
            // The side padding keeps long translated text from touching the screen edges.
            Text(
                text = stringResource(R.string.home_local_gallery_empty),
                modifier = Modifier.padding(horizontal = 32.dp),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        }
    }

    /**
     * Only renders the message and the button. The actual request is whatever the caller passes as
     * onRequestPermission.
     */
    @Composable
    fun PermissionRequest(
        onRequestPermission: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.home_permission_required),
                modifier = Modifier.padding(horizontal = 32.dp),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
            Button(
                onClick = onRequestPermission,
                modifier = Modifier.padding(top = 16.dp)
            ) {
                Text(
                    text = stringResource(R.string.home_allow_access)
                )
            }
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun ItemsGrid(
        items: List<LocalItemModel>,
        onItemClick: (ItemModel) -> Unit,
        onDeleteClick: (Long) -> Unit,
    ) {
        // Adaptive fits as many columns as allow at least 112dp each and shares out the leftover
        // width. For example, a 360dp wide screen gives 3 columns of 120dp.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(112.dp),
            contentPadding = PaddingValues(bottom = 216.dp)
        ) {
            // Keying by id keeps each cell's remembered state, such as an open menu, with its
            // image when the list changes. Lazy grids throw on duplicate keys, so ids must be
            // unique.
            items(items, key = { it.id }) { item ->
                ItemMenu(onDeleteClick = { onDeleteClick(item.id) }) { showMenu ->
                    AsyncImage(
                        model = item.uri,
                        contentDescription = null,
                        modifier = Modifier
                            .aspectRatio(1f)
                            .combinedClickable(
                                onClick = { onItemClick(item) },
                                onLongClick = showMenu
                            ),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }

    /**
     * Wraps arbitrary content in a Box and passes it a showMenu lambda, so the caller decides
     * which gesture opens the delete menu.
     */
    @Composable
    fun ItemMenu(
        onDeleteClick: () -> Unit,
        content: @Composable BoxScope.(showMenu: () -> Unit) -> Unit,
    ) {
        // Remembered per cell, so each item has its own menu state.
        var expanded by remember { mutableStateOf(false) }
        Box {
            // Content comes first so the DropdownMenu, declared later in the same Box, anchors to
            // it.
            content { expanded = true }
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // The menu closes before the delete callback runs, so it does not stay open if the
                // item is removed.
                DropdownMenuItem(
                    onClick = {
                        expanded = false
                        onDeleteClick()
                    },
                ) {
                    Text(text = stringResource(R.string.home_item_menu_option_delete))
                }
            }
        }
    }
}
