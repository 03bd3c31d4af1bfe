/*
 * Stand-in for AdMob's banner view (Google Mobile Ads SDK, an ad service that is not rebuilt here).
 * It is a plain empty view: it takes the unit id, size and request it is given, loads no ad and
 * shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
