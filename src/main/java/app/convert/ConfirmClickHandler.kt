/*
 * Reads the destination state only when invoked, not when built, and passes it to the confirm
 * callback, so the latest selection is confirmed.
 */
package app.convert

import com.dalvavel.giftovideo.codec.ConvertDestination
import androidx.compose.runtime.MutableState

class ConfirmClickHandler(
    private val destinationState: MutableState<ConvertDestination>,
    private val onConfirm: (destination: ConvertDestination) -> Unit
) : () -> Unit {
    override operator fun invoke() {
        onConfirm(destinationState.value)
    }
}
