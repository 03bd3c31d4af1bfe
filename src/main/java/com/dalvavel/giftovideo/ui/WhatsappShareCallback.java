/*
 * Once the converted video's URI is ready, shares it as video/mp4 to the one package named in the
 * call, where ShareCallback passes none and gets the chooser.
 */
package com.dalvavel.giftovideo.ui;

import android.net.Uri;

import com.dalvavel.giftovideo.ShareUtils;

import util.FileShare;

/** Sends the converted video to Whatsapp. */
class WhatsappShareCallback implements ShareUtils.UriCallback {

    private final ElvoLiaActivity activity;

    WhatsappShareCallback(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUriReady(Uri uri) {
        FileShare.INSTANCE.share(activity, uri, "com.whatsapp", "video/mp4");
    }
}
