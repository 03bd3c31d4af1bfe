package com.dalvavel.giftovideo;

/**
 * Posted (sticky) on the event bus whenever the premium status is known or changes: whether the
 * older screens show ads.
 */
public class PremiumStatusEvent {

    public enum AdStatus {
        UNKNOWN, SHOW_ADS, PREMIUM
    }

    private final AdStatus status;

    public PremiumStatusEvent(AdStatus status) {
        this.status = status;
    }

    public AdStatus getStatus() {
        return status;
    }
}
