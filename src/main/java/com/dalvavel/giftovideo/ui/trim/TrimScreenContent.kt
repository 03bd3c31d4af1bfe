/*
 * Composes the trim player from the view model's state and passes it the drag, position and
 * clipping callbacks. These callbacks write back into that state. It also starts one launched
 * effect and one disposable effect, both tied to the fragment.
 */
package com.dalvavel.giftovideo.ui.trim

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import trim.TrimPlayer

class TrimScreenContent(private val fragment: TrimVideoFragment) {
    @Composable
    fun Content() {
        with(fragment) {
            val trimVideoViewModel = trimVideoViewModel
            // Reading these state values during composition makes this function recompose whenever
            // any of them changes.
            val progress = trimVideoViewModel.progress.value
            val playbackPosition = trimVideoViewModel.playbackPosition.value
            val selectedRange = trimVideoViewModel.getSelectedRange()
            val timelineRange = trimVideoViewModel.timelineRange.value
            // New handler objects are built on every recomposition. They hold only the fragment,
            // so nothing is lost.
            val trimStartCallback = TrimStartHandler(fragment)
            val trimEndCallback = TrimEndHandler(fragment)
            val modifier = Modifier
                .fillMaxWidth()

            TrimPlayer(
                trimVideoViewModel.player,
                progress,
                trimVideoViewModel.trimConfig,
                playbackPosition,
                selectedRange,
                timelineRange,
                modifier, trimStartCallback, trimEndCallback, TrimPositionHandler(fragment),
                ClippingUpdater(fragment)
            )
            // Converts 40 dp to pixels with the current screen density before handing it to the
            // launched effect.
            val horizontalPadding = with(LocalDensity.current) {
                40.dp.toPx()
            }

            // The Unit key runs each effect once per entry into composition, not on every
            // recomposition.
            LaunchedEffect(Unit, block = TrimLaunchedEffect(fragment, horizontalPadding))
            DisposableEffect(Unit, effect = TrimDisposableEffect(fragment))
        }
    }
}
