package com.dalvavel.giftovideo.ui.home.local

import com.dalvavel.giftovideo.ui.home.LocalItemModel

/**
 * Calls [onClick] with the id of [model].
 */
class ItemIdClickAction(
    private val onClick: (Long?) -> Unit,
    private val model: LocalItemModel
) :
    () -> Unit {
    override fun invoke() {
        // Passes the id unchanged, so a null id reaches onClick.
        onClick(model.id)
    }
}
