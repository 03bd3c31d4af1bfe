package com.dalvavel.giftovideo.ui.trim

import androidx.lifecycle.viewModelScope
import app.trim.loadFrames
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts loading the timeline thumbnails, sized so that one trim window of them spans the screen
 * less horizontalPadding on each side. A new start replaces a load still running.
 */
class TrimLaunchedEffect(
    private val fragment: TrimVideoFragment,
    private val horizontalPadding: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.trimVideoViewModel
        val trimConfig = viewModel.trimConfig
        val stripWidth = fragment.resources.displayMetrics.widthPixels - 2 * horizontalPadding
        // Each thumbnail covers frameInterval of the window's duration.
        val frameWidth = stripWidth * trimConfig.frameInterval / trimConfig.windowDuration
        viewModel.pendingJob?.cancel()
        viewModel.pendingJob = viewModel.viewModelScope.launch(viewModel.defaultDispatcher) {
            viewModel.loadFrames(frameWidth)
        }
    }
}
