/*
 * Loads the frames for the edit screen and turns them into the screen's config state. invoke first
 * sets configState to Loading(0f), then starts a collector in the caller's scope that copies
 * extractor progress into that Loading state. It then picks the extractor that matches the input
 * type, stores the extracted editFrames on the view model and lets the view model build the final
 * state. A null from either the extractor or the builder becomes Error, and the final state is
 * written only after extraction has returned.
 */
package com.dalvavel.giftovideo.ui.edit

import com.dalvavel.giftovideo.codec.EditInputData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CalveRelInitCoroutine(
    private val viewModel: CalveRelViewModel,
) {

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val model = viewModel
            .apply { configState.value = CalveRelUiState.Loading(0f) }

        // The extractors report their progress through this conflated channel
        val progressCallback = Channel<Float>(Channel.CONFLATED)
        // The collector runs apart from extraction, so progress updates reach the UI while the
        // extractor suspends.
        coroutineScope.launch {
            // A conflated channel keeps only the newest value: if 0.2, 0.4 and 0.6 are sent before
            // the collector resumes, only Loading(0.6) is shown.
            val progressFlow = progressCallback.receiveAsFlow()
            progressFlow.collect { progress ->
                model.configState.update {
                    // Only a Loading state is replaced, so progress that arrives after the final
                    // state was written cannot turn a result or Error back into Loading.
                    if (it is CalveRelUiState.Loading) CalveRelUiState.Loading(progress) else it
                }
            }
        }

        val inputData = model.fragmentData.inputData
        val outputDir = model.outputDir
        // Any other input type returns early without a final write, which leaves configState at
        // Loading.
        val newState = when (inputData) {
            is EditInputData.Gif -> {
                // get() is called only inside the matching branch, so only the extractor for this
                // input type is obtained.
                val gifFramesExtractor = model.gifFramesExtractor.get()
                gifFramesExtractor.extract(outputDir, inputData, progressCallback)?.let { data ->
                    model.frames = data.editFrames
                    model.buildScaledInput(data) ?: CalveRelUiState.Error
                } ?: CalveRelUiState.Error
            }

            is EditInputData.Images -> {
                val imagesFramesExtractor = model.imagesFramesExtractor.get()
                imagesFramesExtractor.extract(inputData, outputDir, progressCallback)?.let { data ->
                    model.frames = data.editFrames
                    model.buildFixedScaleInput(data) ?: CalveRelUiState.Error
                } ?: CalveRelUiState.Error
            }

            is EditInputData.Video -> {
                val videoFramesExtractor = model.videoFramesExtractor.get()
                videoFramesExtractor.extract(outputDir, inputData, progressCallback)
                    ?.let { data ->
                        model.frames = data.editFrames
                        model.buildScaledInputWithSize(data) ?: CalveRelUiState.Error
                    } ?: CalveRelUiState.Error
            }

            is EditInputData.SelfieSticker -> {
                val selfieStickerFramesExtractor = model.selfieStickerFramesExtractor.get()
                // This extractor gets no progress channel, so the state stays at Loading(0f) until
                // it returns.
                selfieStickerFramesExtractor.extract(inputData, outputDir)?.let { data ->
                    model.frames = data.editFrames
                    model.buildFixedScaleInputWithSize(data) ?: CalveRelUiState.Error
                } ?: CalveRelUiState.Error
            }

            else -> return
        }

        model.configState.value = newState
    }
}
