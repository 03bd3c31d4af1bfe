/*
 * Bundles an edit configuration with an output destination so that both travel together through
 * one Parcel.
 */
package com.dalvavel.giftovideo.codec

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator

@Keep
data class ConvertConfig(
    var editConfig: EditConfig,
    var convertDestination: ConvertDestination,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * EditConfig is written inline without a class header, so the creator must call EditConfig's
     * creator directly, before it reads the destination. The destination goes through
     * writeParcelable, which records its concrete subtype.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        editConfig.writeToParcel(dest, flags)
        dest.writeParcelable(convertDestination, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConvertConfig> {
            override fun createFromParcel(source: Parcel) =
                ConvertConfig(
                    parcelableCreator<EditConfig>().createFromParcel(source),
                    source.readParcelable<ConvertDestination>(ConvertConfig::class.java.classLoader)!!
                )

            override fun newArray(size: Int): Array<ConvertConfig?> = arrayOfNulls(size)
        }
    }
}
