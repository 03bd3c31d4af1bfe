/*
 * Carries a video's pixel size, duration in milliseconds, rotation and optional MIME type as an
 * immutable value that can be passed through a Parcel.
 */
package com.dalvavel.giftovideo.media

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class VideoInfo(
    val width: Int,
    val height: Int,
    val durationMs: Long,
    val rotation: Int,
    val mimeType: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoInfo> {
            // Reads the fields in exactly the order writeToParcel writes them (int, int, long,
            // int, string), so any change to one side must be mirrored in the other.
            override fun createFromParcel(parcel: Parcel): VideoInfo {
                return VideoInfo(
                    width = parcel.readInt(),
                    height = parcel.readInt(),
                    durationMs = parcel.readLong(),
                    rotation = parcel.readInt(),
                    mimeType = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<VideoInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(width)
        out.writeInt(height)
        out.writeLong(durationMs)
        out.writeInt(rotation)
        // A null mimeType is written here and read back as null.
        out.writeString(mimeType)
    }
}
