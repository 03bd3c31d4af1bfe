/*
 * Maps a local item to its nullable id. The companion instance can be reused rather than rebuilt.
 */
package com.dalvavel.giftovideo.ui.home.local

import com.dalvavel.giftovideo.ui.home.LocalItemModel

class ItemIdSelector : (LocalItemModel) -> Long? {
    override fun invoke(item: LocalItemModel): Long? = item.id

    companion object {
        val instance = ItemIdSelector()
    }
}
