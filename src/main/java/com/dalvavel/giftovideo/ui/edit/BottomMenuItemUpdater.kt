package com.dalvavel.giftovideo.ui.edit

import kotlinx.coroutines.flow.update
import app.calverel.EditTool

/**
 * Sets the selected bottom menu item of the edit content state.
 */
class BottomMenuItemUpdater(private val fragment: CalveRelFragment) : (EditTool?) -> Unit {
    override fun invoke(tool: EditTool?) {
        // Applied atomically through update; any state other than Content is returned unchanged,
        // so the selection is dropped.
        fragment.viewModel.configState.update { state ->
            when (state) {
                is CalveRelUiState.Content -> state.copy(bottomMenuItem = tool)
                else -> state
            }
        }
    }
}
