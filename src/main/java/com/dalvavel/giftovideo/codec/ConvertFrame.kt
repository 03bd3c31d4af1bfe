/*
 * Pairs a frame image Uri with how long that frame is shown in milliseconds, parcelled as the Uri
 * followed by the delay.
 */
package com.dalvavel.giftovideo.codec

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ConvertFrame(
    val uri: Uri,
    val delayMs: Int
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeInt(delayMs)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConvertFrame> {
            // Reads in the same order as writeToParcel. The Uri is asserted non-null, so a parcel
            // that holds a null Uri throws here.
            override fun createFromParcel(source: Parcel) =
                ConvertFrame(
                    source.readParcelable<Uri>(ConvertFrame::class.java.classLoader)!!,
                    source.readInt()
                )

            override fun newArray(size: Int): Array<ConvertFrame?> = arrayOfNulls(size)
        }
    }
}
