/*
 * Opens the ready video Uri with an ACTION_VIEW intent typed as MP4, so an app that plays video
 * can handle it.
 */
package com.dalvavel.giftovideo.ui;

import android.content.Intent;
import android.net.Uri;

import com.dalvavel.giftovideo.ShareUtils;

import app.appstate.IntentUtils;

/** Plays the converted video in the user's video player. */
class PlayShareCallback implements ShareUtils.UriCallback {

    private final ElvoLiaActivity activity;

    PlayShareCallback(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUriReady(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "video/mp4")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        IntentUtils.tryStartActivity(activity, intent, false, false);
    }
}
