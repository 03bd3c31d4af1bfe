/*
 * Routes the downloader's two outcomes back into the activity: a finished download hands the saved
 * file's path to loadGif, and a failure shows an error message.
 */
package com.dalvavel.giftovideo.ui;

import com.dalvavel.giftovideo.App;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.download.DownloadListener;
import com.dalvavel.giftovideo.model.DownloadItem;

/** Shows the downloaded GIF, or tells the user the download failed. */
class DownloadProgressListener implements DownloadListener {

    private final ElvoLiaActivity activity;

    DownloadProgressListener(ElvoLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadFinished(DownloadItem item, String path) {
        activity.loadGif(path);
    }

    @Override
    public void onDownloadFailed(DownloadItem item) {
        // The activity stays as it is after a failure, and nothing here retries the download.
        App.getInstance().getMessageManager().show(activity, activity.getString(R.string.error_download_msg), true);
    }
}
