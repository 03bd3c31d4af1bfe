package com.dalvavel.giftovideo.ads;

import android.content.Context;
import android.view.WindowManager;

import com.dalvavel.giftovideo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Builds the banner of the older home screen, already asked to load its ad.
 */
public class AdViewFactory {

    private final Context context;

    /** The window manager is taken for the banner's width; the banner here has the fixed BANNER size. */
    public AdViewFactory(Context context, WindowManager windowManager) {
        this.context = context;
    }

    public AdView createAdView() {
        AdView adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
