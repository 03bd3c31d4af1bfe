/*
 * Refreshes the media repository in the local view model's scope, so the work is cancelled when
 * that view model is cleared.
 */
package com.dalvavel.giftovideo.ui.home.local

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LoadMediaAction(private val fragment: LocalFragment) :
    () -> Unit {
    override fun invoke() {
        val model = fragment.localViewModel
        model.viewModelScope.launch {
            model.mediaRepository.refresh()
        }
    }
}
