/*
 * Argument bundle for the detail screen: the item to show, the flags for edit, share,
 * edit-and-convert and pick actions, and the GIF's provider, with defaults for all but the item.
 * It is written to a Parcel by hand, and the nested creator reads the fields back in exactly the
 * same order.
 */
package com.dalvavel.giftovideo.ui.detail

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.appstate.GifProvider
import com.dalvavel.giftovideo.ui.home.ItemModel

@Keep
data class ElvoLiaFragmentData(
    val item: ItemModel,
    val isEditAvailable: Boolean = true,
    val isShareAvailable: Boolean = false,
    val showEditAndConvert: Boolean = false,
    val isPickAction: Boolean = false,
    val gifProvider: GifProvider = GifProvider.LOCAL,
) : Parcelable {
    /**
     * The field order here is the wire format and must match createFromParcel. Booleans are stored
     * as 1 or 0, and the provider is stored by its enum name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(item, flags)
        dest.writeInt(if (isEditAvailable) 1 else 0)
        dest.writeInt(if (isShareAvailable) 1 else 0)
        dest.writeInt(if (showEditAndConvert) 1 else 0)
        dest.writeInt(if (isPickAction) 1 else 0)
        dest.writeString(gifProvider.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<ElvoLiaFragmentData> {
        override fun createFromParcel(source: Parcel): ElvoLiaFragmentData {
            // Reading with this class's class loader lets the concrete ItemModel subclass be
            // found. A missing item throws instead of yielding null.
            val item = source.readParcelable<ItemModel>(
                ElvoLiaFragmentData::class.java.classLoader
            )!!
            val isEditAvailable = source.readInt() != 0
            val isShareAvailable = source.readInt() != 0
            val showEditAndConvert = source.readInt() != 0
            val isPickAction = source.readInt() != 0
            // valueOf throws IllegalArgumentException if the stored name matches no GifProvider
            // constant, for example after a constant is renamed.
            val gifProvider = GifProvider.valueOf(source.readString()!!)
            return ElvoLiaFragmentData(
                item,
                isEditAvailable,
                isShareAvailable,
                showEditAndConvert,
                isPickAction,
                gifProvider
            )
        }

        override fun newArray(size: Int): Array<ElvoLiaFragmentData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ElvoLiaFragmentData> = ParcelCreator()
    }
}
