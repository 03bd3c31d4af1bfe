/*
 * Handles a group selection on the local screen by swapping in items filtered to that group and
 * storing its index.
 */
package com.dalvavel.giftovideo.ui.home.local

import kotlinx.coroutines.flow.update

class FilterSelectionAction(private val fragment: LocalFragment) :
    (Int) -> Unit {
    override fun invoke(p1: Int) {
        val model = fragment.localViewModel
        model.state.update { currentState ->
            val content = currentState as? LocalUiState.Content
            // Non-Content states pass through unchanged. An index with no group, such as 5 with
            // three groups, shows all items.
            content?.copy(
                gifImages = LocalViewModel.filterByItemAt(p1, content.groups, model.items),
                selectedGroupIndex = p1
            ) ?: currentState
        }
    }
}
