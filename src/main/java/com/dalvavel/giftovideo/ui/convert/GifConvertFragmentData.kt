/*
 * Bundles the conversion input, its settings and three action flags for the convert screen, and
 * writes them to and reads them from a Parcel by hand. createFromParcel must read the fields in
 * exactly the order writeToParcel writes them: input, config, then the three flags.
 */
package com.dalvavel.giftovideo.ui.convert

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertInputData

@Keep
data class GifConvertFragmentData(
    val inputData: ConvertInputData,
    val convertConfig: ConvertConfig,
    val isPickVideoAction: Boolean = false,
    val isSendAction: Boolean = false,
    val isEdit: Boolean = false,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(inputData, flags)
        // The config is written inline by its own writeToParcel, with no class header, so it must
        // be read back through ConvertConfig.CREATOR and not readParcelable.
        convertConfig.writeToParcel(out, flags)
        // Booleans are stored as ints, 1 or 0; on reading, any nonzero int becomes true.
        out.writeInt(if (isPickVideoAction) 1 else 0)
        out.writeInt(if (isSendAction) 1 else 0)
        out.writeInt(if (isEdit) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GifConvertFragmentData> {
            override fun newArray(size: Int): Array<GifConvertFragmentData?> = arrayOfNulls(size)

            // If the input reads back as null, the !! check throws.
            override fun createFromParcel(parcel: Parcel) = GifConvertFragmentData(
                parcel.readParcelable<ConvertInputData>(
                    GifConvertFragmentData::class.java.classLoader
                )!!,
                ConvertConfig.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )
        }
    }
}
