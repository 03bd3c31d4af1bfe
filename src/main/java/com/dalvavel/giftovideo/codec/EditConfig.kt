/*
 * Bundles the chosen framing, scaling, background colour, play direction and speed so they can be
 * passed between Android components as one Parcelable.
 */
package com.dalvavel.giftovideo.codec

import android.os.Parcelable
import app.media.codec.AspectRatio
import app.media.codec.BackgroundColor
import app.media.codec.PlayDirection
import app.media.codec.ScaleMode
import kotlinx.parcelize.Parcelize

@Parcelize
data class EditConfig(
    val aspectRatio: AspectRatio,
    val scaleType: ScaleMode,
    val bgColor: BackgroundColor,
    val playDirection: PlayDirection,
    val speed: Float,
) : Parcelable
