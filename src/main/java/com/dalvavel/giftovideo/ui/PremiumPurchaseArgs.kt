package com.dalvavel.giftovideo.ui

import android.os.Bundle

/**
 * The paywall's launch arguments: where it was opened from, and whether it starts with the
 * countdown that hides the close button.
 */
data class PremiumPurchaseArgs(
    val source: String? = null,
    val showCountdown: Boolean = false
) {

    fun toBundle(): Bundle = Bundle().apply {
        putString("source", source)
        putBoolean("showCountdown", showCountdown)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PremiumPurchaseArgs =
            PremiumPurchaseArgs(bundle.getString("source"), bundle.getBoolean("showCountdown", false))
    }
}
