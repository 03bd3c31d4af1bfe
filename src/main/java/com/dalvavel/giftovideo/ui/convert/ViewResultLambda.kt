/*
 * Opens a converted video in another app with an ACTION_VIEW intent on its URI, only when the
 * state is Idle and holds a video result; GIF results and other states do nothing.
 */
package com.dalvavel.giftovideo.ui.convert

import android.content.Intent
import androidx.compose.runtime.State
import app.media.codec.ConvertResult

internal class ViewResultLambda(
    private val state: State<ConvertScreenState>,
    private val fragment: GifConvertFragment,
) : Function0<Unit> {
    override fun invoke() {
        when (val s = state.value) {
            is ConvertScreenState.Idle -> {
                when (val result = s.result) {
                    is ConvertResult.Video -> {
                        val context = fragment.requireContext()
                        // Any exception from startActivity, such as no app handling ACTION_VIEW,
                        // is caught and passed to Timber.e.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            // Only the URI is set, so the handling app is chosen from the URI
                            // alone.
                            intent.data = result.uri
                            context.startActivity(intent)
                            // This line is reached only when startActivity did not throw, so the
                            // next app start is ignored only after a viewer actually opened.
                            com.zipoapps.premiumhelper.PremiumHelper.getInstance().ignoreNextAppStart()
                        } catch (e: Exception) {
                            timber.log.Timber.e(e)
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }
}
