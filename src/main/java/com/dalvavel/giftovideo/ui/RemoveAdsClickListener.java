/*
 * A tap starts the remove-ads purchase through the app-wide billing manager, with this activity as
 * host, and only then logs the REMOVE_ADS analytics event.
 */
package com.dalvavel.giftovideo.ui;

import android.view.View;

import com.dalvavel.giftovideo.App;
import com.dalvavel.giftovideo.analytics.AnalyticsEvent;

/** The remove-ads button: opens the offer of premium. */
class RemoveAdsClickListener implements View.OnClickListener {

    private final ElvoLiaActivity activity;

    RemoveAdsClickListener(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        App.getInstance().getBillingManager().purchaseRemoveAds(activity);
        App.getInstance().getAnalytics().logEvent(AnalyticsEvent.REMOVE_ADS);
    }
}
