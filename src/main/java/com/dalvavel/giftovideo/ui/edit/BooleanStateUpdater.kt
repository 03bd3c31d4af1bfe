package com.dalvavel.giftovideo.ui.edit

import kotlinx.coroutines.flow.update

/**
 * Sets the save dialog visibility of the edit content state.
 */
class BooleanStateUpdater(private val fragment: CalveRelFragment) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        // update retries atomically; states other than Content are left unchanged, so the flag is
        // dropped.
        fragment.viewModel.configState.update { state ->
            when (state) {
                is EditUiState.Content -> state.copy(isSaveDialogVisible = visible)
                else -> state
            }
        }
    }
}
