/*
 * Sets the shared destination to Video, built from the repeats count read at invocation time, as
 * the video option's click handler.
 */
package app.convert

import com.dalvavel.giftovideo.codec.ConvertDestination
import androidx.compose.runtime.MutableState

class SelectVideoAction(
    private val repeatsState: MutableState<Int>,
    private val destinationState: MutableState<ConvertDestination>
) : () -> Unit {
    override operator fun invoke() {
        destinationState.value = ConvertDestination.Video(repeatsState.value)
    }
}
