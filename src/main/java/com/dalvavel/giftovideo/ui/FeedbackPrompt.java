package com.dalvavel.giftovideo.ui;

import com.dalvavel.giftovideo.PremiumHelper;

/**
 * Decides whether the older home screen offers premium when the app is launched: as long as the
 * user can still buy it.
 */
public class FeedbackPrompt {

    private final PremiumHelper premiumHelper;

    public FeedbackPrompt(PremiumHelper premiumHelper) {
        this.premiumHelper = premiumHelper;
    }

    public boolean shouldShow() {
        return premiumHelper.canPurchasePremium();
    }
}
