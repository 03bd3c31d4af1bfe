package com.dalvavel.giftovideo.ui.home

/**
 * An item of the local or remote grids: what the lists show of it.
 */
interface ItemModel {
    val animatedImage: String?
    val staticImage: String?
    val title: String?
}
