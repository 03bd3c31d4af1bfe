/*
 * Sets the shared destination state to Gif when invoked, serving as the GIF option's click
 * handler.
 */
package app.convert

import com.dalvavel.giftovideo.codec.ConvertDestination
import androidx.compose.runtime.MutableState

class SelectGifAction(private val destinationState: MutableState<ConvertDestination>) :
        () -> Unit {
    override operator fun invoke() {
        destinationState.value = ConvertDestination.Gif
    }
}
