/*
 * Holds an optional trim window in milliseconds over a media timeline and derives the clipped
 * length and frame count from it. It travels through a Parcel as two fields, each written as a
 * presence flag followed by a Long only when a value is set.
 */
package com.dalvavel.giftovideo.codec

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ClippingInfo(
    val startPositionMs: Long? = null,
    val endPositionMs: Long? = null
) : Parcelable {

    /**
     * A missing start counts as 0, and the end is clamped to the full duration. For example, start
     * 1000, end 5000 and duration 3000 give 3000 - 1000 = 2000. A start past the end gives 0.
     */
    fun getDurationMs(duration: Long): Long {
        val end = endPositionMs?.coerceAtMost(duration) ?: duration
        return (end - (startPositionMs ?: 0L)).coerceAtLeast(0)
    }

    /**
     * The result truncates toward zero: 2000 ms at 29.97 fps gives 59.94, so 59 frames.
     */
    fun getFramesCount(duration: Long, frameRate: Float): Int {
        return ((getDurationMs(duration) * frameRate) / 1000).toInt()
    }

    fun isEmpty() = startPositionMs == null && endPositionMs == null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (startPositionMs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(startPositionMs)
        }
        if (endPositionMs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(endPositionMs)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ClippingInfo> {
            override fun createFromParcel(source: Parcel) = ClippingInfo(
                startPositionMs = if (source.readInt() != 0) source.readLong() else null,
                endPositionMs = if (source.readInt() != 0) source.readLong() else null
            )

            override fun newArray(size: Int): Array<ClippingInfo?> = arrayOfNulls(size)
        }
    }
}
