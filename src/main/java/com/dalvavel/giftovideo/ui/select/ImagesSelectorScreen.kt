/*
 * Full-screen image selector whose back presses are caught by ClearOrExitHandler while it is
 * composed, so back first clears a selection and then posts a NoNavigation event.
 */
package com.dalvavel.giftovideo.ui.select

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ImagesSelectorScreen(fragment: ImagesSelectorFragment) {
    Surface(modifier = Modifier.fillMaxSize()) {
        ImagesContentComposable(fragment)
    }
    BackHandler(onBack = ClearOrExitHandler(fragment))
}
