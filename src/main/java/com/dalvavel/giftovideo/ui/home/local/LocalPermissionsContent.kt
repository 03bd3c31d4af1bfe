/*
 * Composes the local tab behind a runtime permission gate. While the permissions in
 * AppPermissions.list are not all granted, it shows the fragment's permission request. Once they
 * are, it renders the view model's Content state with its callbacks wired to fragment actions.
 * Changes in the grant flag are reported to the fragment through an effect.
 */
package com.dalvavel.giftovideo.ui.home.local

import android.util.Log
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import permissions.AppPermissions

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun LocalPermissionsContent(fragment: LocalFragment) {
    val launcherPermissions = AppPermissions.list

    // PermissionResultAction for this fragment receives the outcome each time a permission request
    // completes.
    val state = rememberMultiplePermissionsState(
        permissions = launcherPermissions,
        onPermissionsResult = PermissionResultAction(fragment),
    )

    if (state.allPermissionsGranted) {
        // The state is collected only in the granted branch, so the view model is not observed
        // while permissions are missing; each new state value recomposes this block.
        val uiState by fragment.localViewModel.state.collectAsState()
        // These three flags are fixed to true and are passed below as isRefreshing,
        // showPermissions and showMenu, so those arguments never vary here.
        val isCreateFromImagesAvailable = true
        val isCreateFromVideoAvailable = true
        val isSelfieStickerAvailable = true
        Log.d(
            "TEST2",
            "isCreateFromImagesAvailable $isCreateFromImagesAvailable isCreateFromVideoAvailable $isCreateFromVideoAvailable  isSelfieStickerAvailable $isSelfieStickerAvailable "
        )
        // Nothing is drawn until the state is Content; the explicit cast below is needed because a
        // delegated property cannot be smart-cast.
        if (uiState is LocalUiState.Content) {
            val content = uiState as LocalUiState.Content
            fragment.LocalContent(
                content = content,
                modifier = Modifier.fillMaxSize(),
                isRefreshing = isCreateFromImagesAvailable,
                showPermissions = isCreateFromVideoAvailable,
                showMenu = isSelfieStickerAvailable,
                onItemClick = OpenItemDetailsAction(fragment),
                onDeleteClick = RequestDeleteAction(fragment),
                onSelectedGroupIndexChange = FilterSelectionAction(fragment),
                onCreateSelfieStickerClick = NavigateCameraAction(fragment),
                onCreateFromImagesClick = NavigateGalleryAction(fragment),
                onCreateFromVideoClick = fragment::onNavigateSelectVideo,
                onRefresh = fragment.localViewModel::refreshGalleryItems,
            )
        }
    } else {
        // The request is launched only when the PermissionRequest callback fires, not
        // automatically on composition.
        fragment.PermissionRequest { state.launchMultiplePermissionRequest() }
    }

    // Keyed on the grant flag, so the effect runs on first composition and again each time the
    // flag flips, passing the fragment the current permission state.
    LaunchedEffect(state.allPermissionsGranted) {
        fragment.onPermissionGranted(state)
    }
}
