/*
 * Adapts a MutableState<Float> into a (Float) -> Unit callback that overwrites the state's value.
 */
package app.convert

import androidx.compose.runtime.MutableState

internal class SliderValueSetter(private val valueState: MutableState<Float>): (Float) -> Unit {
    override fun invoke(value: Float) {
        valueState.value = value
    }
}
