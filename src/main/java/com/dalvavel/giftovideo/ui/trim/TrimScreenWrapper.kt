/*
 * Puts the trim screen content inside a full-width Material Surface, so the content gets the
 * surface's background and content colors.
 */
package com.dalvavel.giftovideo.ui.trim

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class TrimScreenWrapper(private val fragment: TrimVideoFragment) {
    @Composable
    fun Wrapper() {
        with(fragment) {
            Surface(modifier = Modifier.fillMaxWidth()) {
                TrimScreenContent(fragment).Content()
            }
        }
    }
}
