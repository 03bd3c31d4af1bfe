/*
 * Declares a parcelable purchase screen kind with a Firebase screen type string and a default
 * flag.
 */
package com.dalvavel.giftovideo.ui.onboarding

import android.os.Parcelable
import androidx.annotation.Keep

@Keep
interface PurchaseScreenType : Parcelable {
    val firebaseScreenType: String
    val isDefault: Boolean
}
