/*
 * Pairs one frame's file path with its display delay in milliseconds.
 */
package com.dalvavel.giftovideo.codec

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EditFrame(
    val delayMs: Int,
    val path: String,
) : Parcelable
