/*
 * Binds one local item to a click handler, so a composable's onClick forwards that item when
 * invoked.
 */
package com.dalvavel.giftovideo.ui.home.local

import com.dalvavel.giftovideo.ui.home.ItemModel
import com.dalvavel.giftovideo.ui.home.LocalItemModel

/**
 * Calls [onClick] with [model].
 */
class ItemClickAction(
    private val onClick: (ItemModel) -> Unit,
    private val model: LocalItemModel
) :
    () -> Unit {
    override fun invoke() {
        onClick(model)
    }
}
