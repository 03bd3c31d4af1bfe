/*
 * Deletes media by id in the local view model's scope. The result of deleteMedia, including -1, is
 * discarded here.
 */
package com.dalvavel.giftovideo.ui.home.local

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class RequestDeleteAction(private val fragment: LocalFragment) :
    (Long) -> Unit {
    override fun invoke(p1: Long) {
        val model = fragment.localViewModel
        model.viewModelScope.launch {
            model.deleteMedia(p1)
        }
    }
}
