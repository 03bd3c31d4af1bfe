package com.dalvavel.giftovideo.ui.edit

import androidx.compose.runtime.MutableState

/**
 * Stores each received value in [state].
 */
class IntValueSetter(private val state: MutableState<Int>) : (Int) -> Unit {
    /**
     * Lets an instance be passed wherever an (Int) -> Unit callback is expected.
     */
    override fun invoke(value: Int) {
        state.value = value
    }
}
