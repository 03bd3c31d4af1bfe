package com.dalvavel.giftovideo;

import org.greenrobot.eventbus.EventBus;

/**
 * The premium state as the older screens read it: taken from the billing helper (unpaid unless a
 * test sets it) on each refresh and posted, sticky, as a PremiumStatusEvent to the screens
 * registered on the event bus.
 */
public class PremiumHelper {

    private final com.zipoapps.premiumhelper.PremiumHelper billing;
    private final EventBus eventBus;

    /** UNKNOWN until the first refresh. */
    private PremiumStatusEvent.AdStatus status = PremiumStatusEvent.AdStatus.UNKNOWN;

    public PremiumHelper(com.zipoapps.premiumhelper.PremiumHelper billing, EventBus eventBus) {
        this.billing = billing;
        this.eventBus = eventBus;
    }

    /** Whether the user can still buy premium, that is owns no premium purchase. */
    public boolean canPurchasePremium() {
        return !billing.hasActivePurchase();
    }

    public void register(Object subscriber) {
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    /** Reads the purchase state again and posts it. */
    public void refresh() {
        status = billing.hasActivePurchase()
                ? PremiumStatusEvent.AdStatus.PREMIUM
                : PremiumStatusEvent.AdStatus.SHOW_ADS;
        eventBus.postSticky(new PremiumStatusEvent(status));
    }

    public PremiumStatusEvent.AdStatus getPremiumStatus() {
        return status;
    }

    public boolean isPremium() {
        return status == PremiumStatusEvent.AdStatus.PREMIUM;
    }
}
