package com.dalvavel.giftovideo.ads;

import com.google.android.gms.ads.AdRequest;

/**
 * Keeps the request of the native ad that the older screens show while a GIF downloads: one at a
 * time, dropped on destroy.
 */
public class NativeAdLoader {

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
