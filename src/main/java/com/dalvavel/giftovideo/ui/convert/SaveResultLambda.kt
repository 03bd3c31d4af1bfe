/*
 * Shares the converted file through FileShare, passing the MIME type for its kind, video/mp4 for a
 * video or image/gif for a GIF. shareWith is passed on unchanged and may be null.
 */
package com.dalvavel.giftovideo.ui.convert

import androidx.compose.runtime.State
import util.FileShare
import app.media.codec.ConvertResult

internal class SaveResultLambda(
    private val state: State<ConvertScreenState>,
    private val fragment: GifConvertFragment,
) : Function1<String?, Unit> {
    override fun invoke(shareWith: String?) {
        // There is no result outside Idle, so nothing is shared.
        val s = state.value as? ConvertScreenState.Idle ?: return
        val context = fragment.requireContext()
        when (val result = s.result) {
            is ConvertResult.Video -> {
                FileShare.share(context, result.uri, shareWith, "video/mp4")
            }
            is ConvertResult.Gif -> {
                FileShare.share(context, result.uri, shareWith, "image/gif")
            }
        }
    }
}
