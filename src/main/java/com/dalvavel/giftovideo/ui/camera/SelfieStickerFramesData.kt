/*
 * Parcelable frame set carried by NavigateEdit: pixel size, the directory path, and the frames in
 * list order.
 */
package com.dalvavel.giftovideo.ui.camera

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelfieStickerFramesData(
    val width: Int,
    val height: Int,
    val dirPath: String,
    val frames: List<SelfieStickerFrame>,
) : Parcelable
