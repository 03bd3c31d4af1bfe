package com.dalvavel.giftovideo.ads;

import com.google.android.gms.ads.AdRequest;

/**
 * Keeps the request of the interstitial ad that the older screens show between steps: one at a
 * time, dropped on destroy.
 */
public class InterstitialAdLoader {

    private AdRequest request;

    public void load() {
        if (request == null) {
            request = new AdRequest.Builder().build();
        }
    }

    public void destroy() {
        request = null;
    }
}
