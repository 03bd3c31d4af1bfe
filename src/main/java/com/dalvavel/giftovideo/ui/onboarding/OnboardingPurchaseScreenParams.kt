/*
 * Holds the options for the onboarding purchase screen and parcels them by hand. writeToParcel and
 * CREATOR must read and write the fields in the same order. Each nullable field is stored as a
 * presence flag, followed by its value only when present. Enums are stored by name and read back
 * with valueOf.
 */
package com.dalvavel.giftovideo.ui.onboarding

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dalvavel.giftovideo.PurchaseScreenType
import firebase.FirebaseButtonText
import firebase.FirebaseScreenContent

/**
 * Keeps the class, and so the CREATOR field that Android looks up by reflection, from being
 * removed or renamed by code shrinking.
 */
@Keep
data class OnboardingPurchaseScreenParams(
    val source: String?,
    val showOnlyPurchaseScreen: Boolean,
    val isCompleted: Boolean,
    val screenType: PurchaseScreenType,
    val allowBack: Boolean?,
    val btnTextFirebase: FirebaseButtonText?,
    val showCloseBtnOverlay: Boolean?,
    val screenContentFirebase: FirebaseScreenContent?
) : Parcelable {

    val btnTextFirebaseKey: String?
        get() = btnTextFirebase?.key

    val screenContentFirebaseKey: String?
        get() = screenContentFirebase?.key

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(source)
        out.writeInt(if (showOnlyPurchaseScreen) 1 else 0)
        out.writeInt(if (isCompleted) 1 else 0)
        // Written with flags and read back with this class's class loader; a null screenType would
        // fail the !! on read.
        out.writeParcelable(screenType, flags)
        // A nullable Boolean takes one int when null and two when set: null writes 0, false writes
        // 1 then 0, true writes 1 then 1.
        allowBack?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: run { out.writeInt(0) }
        btnTextFirebase?.let {
            out.writeInt(1)
            // Stores the constant name, so renaming an enum constant makes valueOf throw
            // IllegalArgumentException on read.
            out.writeString(it.name)
        } ?: run { out.writeInt(0) }
        showCloseBtnOverlay?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: run { out.writeInt(0) }
        screenContentFirebase?.let {
            out.writeInt(1)
            out.writeString(it.name)
        } ?: run { out.writeInt(0) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OnboardingPurchaseScreenParams> {
            override fun createFromParcel(parcel: Parcel) =
                OnboardingPurchaseScreenParams(
                    source = parcel.readString(),
                    showOnlyPurchaseScreen = parcel.readInt() != 0,
                    isCompleted = parcel.readInt() != 0,
                    screenType = parcel.readParcelable(
                        OnboardingPurchaseScreenParams::class.java.classLoader
                    )!!,
                    allowBack = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    btnTextFirebase = if (parcel.readInt() == 0) null
                    else FirebaseButtonText.valueOf(parcel.readString()!!),
                    showCloseBtnOverlay = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    screenContentFirebase = if (parcel.readInt() == 0) null
                    else FirebaseScreenContent.valueOf(parcel.readString()!!)
                )

            // Needed by Parcelable.Creator to make typed arrays; every slot starts as null.
            override fun newArray(size: Int) = arrayOfNulls<OnboardingPurchaseScreenParams?>(size)
        }
    }
}
