/*
 * Parcelable screen type whose Firebase key comes from screenTypeFirebase, and a null value marks
 * it as the default.
 */
package com.dalvavel.giftovideo

import android.os.Parcelable
import androidx.annotation.Keep
import purchase.ScreenTypeFirebase

@Keep
interface PurchaseScreenType : Parcelable {

    val screenTypeFirebase: ScreenTypeFirebase?

    val screenTypeFirebaseKey: String?
        get() = screenTypeFirebase?.key

    val isDefault: Boolean
        get() = screenTypeFirebase == null
}
