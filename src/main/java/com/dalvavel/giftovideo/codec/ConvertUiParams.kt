/*
 * Parcelable conversion settings for the UI, with scale, aspect ratio, background colour, speed,
 * repeat count and reverse mode. The enums are written by constant name, and the other fields as
 * raw primitives. The hand-written writer and creator must keep the same field order.
 */
package com.dalvavel.giftovideo.codec

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import convert.ConvertOptions
import convert.ReverseMode

@Keep
data class ConvertUiParams(
    var scaleType: ConvertOptions.ScaleType,
    var aspectRatio: ConvertOptions.AspectRatio,
    var bgColor: Int,
    var speed: Float,
    var repeatsCount: Int,
    var reverse: ReverseMode
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order fixes the read order in createFromParcel. Reordering either side alone makes
     * fields read into the wrong slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scaleType.name)
        parcel.writeString(aspectRatio.name)
        parcel.writeInt(bgColor)
        parcel.writeFloat(speed)
        parcel.writeInt(repeatsCount)
        parcel.writeString(reverse.name)
    }

    companion object CREATOR : Parcelable.Creator<ConvertUiParams> {
        /**
         * readString()!! throws on a null string. valueOf throws if an enum constant was renamed
         * after the parcel was written.
         */
        override fun createFromParcel(parcel: Parcel): ConvertUiParams {
            return ConvertUiParams(
                ConvertOptions.ScaleType.valueOf(parcel.readString()!!),
                ConvertOptions.AspectRatio.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                ReverseMode.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ConvertUiParams?> {
            return arrayOfNulls(size)
        }
    }

}
