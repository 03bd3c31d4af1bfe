package com.dalvavel.giftovideo

import android.app.Activity
import android.content.Intent
import com.zipoapps.premiumhelper.PremiumHelper
import org.greenrobot.eventbus.EventBus

/**
 * The older screens' view of the purchase that removes ads: it comes from the billing helper and
 * reaches its subscribers as a sticky [PremiumStatusEvent].
 */
class BillingManager(private val premiumHelper: PremiumHelper) {

    fun getPremiumStatusEvent(): PremiumStatusEvent = PremiumStatusEvent(
        if (premiumHelper.hasActivePurchase()) PremiumStatusEvent.AdStatus.PREMIUM else PremiumStatusEvent.AdStatus.SHOW_ADS
    )

    /** Subscribes to the status, which the subscriber receives at once. */
    fun register(subscriber: Any) {
        EventBus.getDefault().postSticky(getPremiumStatusEvent())
        EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    /** Opens the billing helper's offer of premium, which removes the ads. */
    fun purchaseRemoveAds(activity: Activity) {
        premiumHelper.showPremiumOffering(activity, "remove_ads", 0)
    }

    /**
     * Posts the status again when the user comes back to a screen, as a purchase may have been
     * made meanwhile. The billing helper's offer starts no activity for a result, so no result is
     * billing's own: returns false.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        EventBus.getDefault().postSticky(getPremiumStatusEvent())
        return false
    }
}
