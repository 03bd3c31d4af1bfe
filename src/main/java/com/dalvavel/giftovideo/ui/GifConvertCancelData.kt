/*
 * Parcelable pair of a GIF path and its source, carried as a navigation argument to the cancel
 * dialog.
 */
package com.dalvavel.giftovideo.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class GifConvertCancelData(
    val gifPath: String,
    val source: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gifPath)
        parcel.writeString(source)
    }

    companion object CREATOR : Parcelable.Creator<GifConvertCancelData> {
        /**
         * Both strings are read back in write order, and a null read throws, because neither field
         * is nullable.
         */
        override fun createFromParcel(parcel: Parcel): GifConvertCancelData {
            return GifConvertCancelData(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GifConvertCancelData?> {
            return arrayOfNulls(size)
        }
    }

}
