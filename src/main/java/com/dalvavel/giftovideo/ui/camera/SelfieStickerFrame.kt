/*
 * Parcelable record holding one saved frame's file name and its delay in milliseconds.
 */
package com.dalvavel.giftovideo.ui.camera

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelfieStickerFrame(
    val filename: String,
    val delayMs: Int,
) : Parcelable
