/*
 * Builds the conversion screen's composable content as a lambda. It reads the fragment's view
 * model state and progress, and wraps fragment actions in callback objects that it passes to
 * dialogs and layouts. While the state is Converting, its flags decide which dialogs are shown.
 * The layout follows the current orientation, and a back handler routes back presses to the
 * fragment.
 */
package com.dalvavel.giftovideo.ui.convert

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import dialog.CancelConvertDialog
import dialog.ErrorDialog

/**
 * The lambda re-reads state and progress on each recomposition, and progress stays 0f until the
 * LiveData emits a value.
 */
fun convertContent(
    fragment: GifConvertFragment,
    startDrawable: Drawable?,
    endDrawable: Drawable?,
    onClose: () -> Unit,
): @Composable () -> Unit = {
    val state = fragment.viewModel.state.collectAsState()
    val progress by fragment.viewModel.progress.observeAsState(0f)

    val launch = OpenResultLambda(state, fragment)
    val relaunch = ViewResultLambda(state, fragment)
    val saveGif = SaveResultLambda(state, fragment)

    (state.value as? ConvertScreenState.Converting)?.let { convertingState ->
        if (convertingState.isConvertErrorDialogVisible) {
            ErrorDialog(
                OpenHomeLambda(fragment),
                ShowHomeLambda(fragment),
            )
        }
        // This check does not depend on the error check above, so when both flags are true both
        // dialogs are composed.
        if (convertingState.isConvertCancelDialogVisible) {
            CancelConvertDialog(
                ResetStateLambda(fragment),
                ContinueConvertLambda(fragment),
                CancelConvertLambda(fragment),
            )
        }
    }

    val configuration = LocalConfiguration.current
    // Recomputed only when the configuration changes
    val isLandscape = remember(configuration) {
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    if (isLandscape) {
        // The portrait branch gets exactly the same arguments, so orientation only chooses which
        // layout is composed.
        fragment.ConvertingForLandscape(
            state.value,
            progress,
            startDrawable,
            endDrawable,
            launch,
            onClose,
            relaunch,
            saveGif,
        )
    } else {
        fragment.ConvertingForPortrait(
            state.value,
            progress,
            startDrawable,
            endDrawable,
            launch,
            onClose,
            relaunch,
            saveGif,
        )
    }

    BackHandler(onBack = BackPressedLambda(fragment))
}
