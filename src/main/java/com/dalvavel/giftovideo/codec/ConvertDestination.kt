/*
 * A sealed set of output targets, each Parcelable on its own. Video carries a repeat count, and
 * Gif is a singleton with no data.
 */
package com.dalvavel.giftovideo.codec

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
sealed class ConvertDestination : Parcelable {

    data class Video(val repeatsCount: Int) : ConvertDestination() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(repeatsCount)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Video> {
                override fun createFromParcel(source: Parcel) = Video(source.readInt())

                override fun newArray(size: Int): Array<Video?> = arrayOfNulls(size)
            }
        }
    }

    object Gif : ConvertDestination() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Gif has no fields, yet it writes one Int. createFromParcel reads that Int back and
            // returns the same object, so the bytes written and read match.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Gif> {
            override fun createFromParcel(source: Parcel) = Gif.also { source.readInt() }
            override fun newArray(size: Int): Array<Gif?> = arrayOfNulls(size)
        }
    }
}
