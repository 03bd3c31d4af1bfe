package com.dalvavel.giftovideo.ui.grid;

import android.view.View;

import com.dalvavel.giftovideo.Item;

/**
 * What the grid does while no host is attached to take its requests: nothing, as there is no
 * screen to open them on.
 */
final class CallbackDelegate {

    private CallbackDelegate() {
    }

    static void openSettings(GifGridFragment.Callback callback) {
    }

    static void onItemClicked(GifGridFragment.Callback callback, View target, Item item, String mediaPath) {
    }

    static void openPremium(GifGridFragment.Callback callback) {
    }
}
