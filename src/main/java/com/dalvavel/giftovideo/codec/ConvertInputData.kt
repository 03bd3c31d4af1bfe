/*
 * A sealed description of what gets converted: either a set of frames with a known width, height
 * and total duration, or a path to a GIF file. Both subtypes parcel their fields in declaration
 * order, and their creators read them back in that same order.
 */
package com.dalvavel.giftovideo.codec

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
sealed class ConvertInputData : Parcelable {

    data class Images(
        val width: Int,
        val height: Int,
        val durationMs: Long,
        val framesContainer: ConvertFramesContainer
    ) : ConvertInputData() {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(width)
            dest.writeInt(height)
            dest.writeLong(durationMs)
            // The container goes through writeParcelable, so its concrete subtype is recorded and
            // then restored by readParcelable on read. A null container read back throws at the
            // non-null assertion.
            dest.writeParcelable(framesContainer, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Images> {
                override fun createFromParcel(source: Parcel) =
                    Images(width = source.readInt(),
                        height = source.readInt(),
                        durationMs = source.readLong(),
                        framesContainer = source.readParcelable<ConvertFramesContainer>(
                            Images::class.java.classLoader)!!)

                override fun newArray(size: Int): Array<Images?> = arrayOfNulls(size)
            }
        }
    }

    data class Gif(val gifPath: String) : ConvertInputData() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(gifPath)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Gif> {
                // The path is written as a single string and asserted non-null on read, so a Gif
                // can only be rebuilt from a parcel that stored a path.
                override fun createFromParcel(source: Parcel) = Gif(source.readString()!!)
                override fun newArray(size: Int): Array<Gif?> = arrayOfNulls(size)
            }
        }
    }
}
