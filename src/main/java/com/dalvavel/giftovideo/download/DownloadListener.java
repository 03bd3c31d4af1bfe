package com.dalvavel.giftovideo.download;

import com.dalvavel.giftovideo.model.DownloadItem;

/**
 * Hears how a GIF's download ends, on the main thread.
 */
public interface DownloadListener {

    void onDownloadFinished(DownloadItem item, String path);

    void onDownloadFailed(DownloadItem item);
}
