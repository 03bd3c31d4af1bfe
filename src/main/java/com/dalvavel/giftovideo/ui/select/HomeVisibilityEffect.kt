/*
 * Disposable effect body: sets homeViewModel.isRefreshing to whether the captured state has
 * selected items, and returns a ResetSelectionCallback that is disposed when the key changes or
 * the effect leaves composition.
 */
package com.dalvavel.giftovideo.ui.select

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.selector.ResetSelectionCallback

class HomeVisibilityEffect(
    private val fragment: ImagesSelectorFragment,
    private val state: ImagesSelectorState.Content,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        fragment.homeViewModel.isRefreshing.value = state.selectedItems.isNotEmpty()
        return ResetSelectionCallback(fragment)
    }
}
