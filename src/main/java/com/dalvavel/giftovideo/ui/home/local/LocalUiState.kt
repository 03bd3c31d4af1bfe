/*
 * UI state for the local GIF screen; groups starts with null for all, and selectedGroupIndex
 * indexes it.
 */
package com.dalvavel.giftovideo.ui.home.local

import com.dalvavel.giftovideo.ui.home.LocalItemModel
import model.ImageGroup

sealed class LocalUiState {

    data class Content(
        val gifImages: List<LocalItemModel>,
        val groups: List<ImageGroup?>,
        val selectedGroupIndex: Int,
        val isRefreshing: Boolean,
    ) : LocalUiState()
}
