/* Stand-in for AdMob's banner size (Google Mobile Ads SDK, not rebuilt here). */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
