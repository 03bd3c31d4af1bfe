/*
 * Stand-in for the PremiumHelper SDK (ads, paywall, billing, rate prompt, remote settings and the
 * support screen), which no registry serves. Nothing here is sold or bought: the purchase state
 * answers unpaid unless a test sets it, the paywall shows and grants nothing, and no ad is loaded.
 */
package com.zipoapps.premiumhelper

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.delay
import androidx.fragment.app.FragmentManager
import com.dalvavel.giftovideo.R
import com.zipoapps.premiumhelper.ui.paywall.PaywallActivity
import com.zipoapps.premiumhelper.ui.rate.RateDialog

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

    /**
     * The subscriptions that billing offers for sale. No billing is connected here, so it offers
     * none.
     */
    fun getSubscriptions(): List<Subscription> = emptyList()

    /**
     * Buys [sku] and answers whether the purchase went through. No billing is connected here, so
     * nothing is bought and the purchase state stays as it is.
     */
    fun purchase(sku: String): Boolean = false

    /**
     * Looks for an earlier purchase to restore and answers whether one is active; tells the user
     * when there is none.
     */
    fun restorePurchases(activity: Activity): Boolean {
        val active = hasActivePurchase()
        if (!active) {
            Toast.makeText(activity, R.string.ph_restore_nothing, Toast.LENGTH_SHORT).show()
        }
        return active
    }

    /** Opens the paywall, which offers premium from [source] and can't grant it here. */
    fun showPremiumOffering(activity: Activity, source: String, theme: Int) {
        activity.startActivity(
            Intent(activity, PaywallActivity::class.java)
                .putExtra(PaywallActivity.EXTRA_SOURCE, source)
                .putExtra(PaywallActivity.EXTRA_THEME, theme)
        )
    }

    /** Shows the rate prompt; [onComplete] learns whether the user went on to rate. */
    fun showRateDialog(
        fragmentManager: FragmentManager,
        theme: Int,
        source: String,
        onComplete: ((Boolean) -> Unit)?
    ) {
        RateDialog.show(fragmentManager, theme, source, onComplete)
    }

    /** A subscription that billing sells: its product id, price and billing period. */
    data class Subscription(
        val sku: String,
        val priceMicros: Long,
        val currencyCode: String,
        val periodMonths: Int
    )

    companion object {
        private val default by lazy { PremiumHelper() }

        @JvmStatic
        fun getInstance(): PremiumHelper = default
    }
}
