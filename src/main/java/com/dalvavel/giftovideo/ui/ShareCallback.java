package com.dalvavel.giftovideo.ui;

import android.net.Uri;

import com.dalvavel.giftovideo.ShareUtils;

import util.FileShare;

/**
 * Shares the converted video through the system chooser, or, when another app asked for a video,
 * returns it to that app.
 */
class ShareCallback implements ShareUtils.UriCallback {

    private final ElvoLiaActivity activity;

    ShareCallback(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUriReady(Uri uri) {
        if (activity.isPickVideoIntent()) {
            activity.returnPickedUri(uri);
        } else {
            FileShare.INSTANCE.share(activity, uri, null, "video/mp4");
        }
    }
}
