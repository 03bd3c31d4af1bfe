package com.dalvavel.giftovideo.ui.home

import android.os.Parcelable

/**
 * An item of the local or remote grids: what the lists show of it. It travels to the detail screen
 * in its arguments.
 */
interface ItemModel : Parcelable {
    val animatedImage: String?
    val staticImage: String?
    val title: String?
}
