/*
 * Stand-in for the PremiumHelper SDK (ads, paywall, billing, rate prompt, remote settings and the
 * support screen), which no registry serves. Nothing here is sold or bought: the purchase state
 * answers unpaid unless a test sets it, the paywall shows and grants nothing, and no ad is loaded.
 */
package com.zipoapps.premiumhelper

import androidx.annotation.VisibleForTesting

class PremiumHelper private constructor() {

    /** The remote settings, holding the defaults that the app reads. */
    val configuration = Configuration()

    private var purchased = false

    /** Whether the user owns the premium purchase: false here unless a test sets it. */
    fun hasActivePurchase(): Boolean = purchased

    @VisibleForTesting
    fun setPurchasedForTest(purchased: Boolean) {
        this.purchased = purchased
    }

    /** The SDK shows an ad when the app comes back; no ad is shown here, so there is none to skip. */
    fun ignoreNextAppStart() {
    }

    companion object {
        private val default by lazy { PremiumHelper() }

        @JvmStatic
        fun getInstance(): PremiumHelper = default
    }
}
