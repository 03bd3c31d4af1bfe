/*
 * Launches the fragment's result launcher with the video URI, only when the state is Idle and
 * holds a video result; otherwise it does nothing.
 */
package com.dalvavel.giftovideo.ui.convert

import androidx.compose.runtime.State
import app.media.codec.ConvertResult

internal class OpenResultLambda(
    private val state: State<ConvertScreenState>,
    private val fragment: GifConvertFragment,
) : Function0<Unit> {
    override fun invoke() {
        val s = state.value as? ConvertScreenState.Idle ?: return
        val result = s.result as? ConvertResult.Video ?: return
        fragment.resultLauncher.launch(result.uri)
    }
}
