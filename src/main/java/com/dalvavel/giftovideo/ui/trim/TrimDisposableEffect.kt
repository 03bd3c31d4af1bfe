/*
 * Marks the home screen as loading when the effect enters composition. It returns a
 * TrimDisposeResult for the same fragment, whose dispose Compose calls when the effect leaves
 * composition.
 */
package com.dalvavel.giftovideo.ui.trim

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.trim.TrimDisposeResult

class TrimDisposableEffect(private val fragment: TrimVideoFragment) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        fragment.homeViewModel.isLoading.value = true
        return TrimDisposeResult(fragment)
    }
}
