/*
 * Stand-in for the PremiumHelper SDK (ads, paywall, billing, rate prompt, remote settings and the
 * support screen), which no registry serves. Nothing here is sold or bought: the purchase state
 * answers unpaid unless a test sets it, the paywall shows and grants nothing, and no ad is loaded.
 */
package com.zipoapps.premiumhelper

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.delay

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

    /** The user's answer to the rate prompt, once given: true to rate, false for no. */
    var rateAnswer: Boolean? = null
        private set

    /**
     * A moment the user is glad of, such as a finished share: after [delayMillis] the rate prompt
     * asks whether the user likes the app, unless it was answered before. Only the answer is kept.
     */
    suspend fun onHappyMoment(activity: AppCompatActivity, delayMillis: Long) {
        delay(delayMillis)
        if (rateAnswer != null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("Enjoying the app?")
            .setMessage("Would you rate it?")
            .setPositiveButton("Rate") { _, _ -> rateAnswer = true }
            .setNegativeButton("No, thanks") { _, _ -> rateAnswer = false }
            .show()
    }

    companion object {
        private val default by lazy { PremiumHelper() }

        @JvmStatic
        fun getInstance(): PremiumHelper = default
    }
}
