package com.dalvavel.giftovideo.ui;

import android.content.Context;

import com.dalvavel.giftovideo.App;
import com.dalvavel.giftovideo.data.GifItem;
import com.dalvavel.giftovideo.data.LocalGifItem;

import timber.log.Timber;

/**
 * Deletes a local GIF, its media store entry and its file; runs off the main thread.
 */
class DeleteGifRunnable implements Runnable {

    private final Context context;
    private final GifItem gifItem;

    DeleteGifRunnable(Context context, GifItem gifItem) {
        this.context = context.getApplicationContext();
        this.gifItem = gifItem;
    }

    @Override
    public void run() {
        try {
            ((App) context).getGifStore().delete(((LocalGifItem) gifItem).getId());
        } catch (SecurityException e) {
            // another app's GIF: the user did not allow deleting it
            Timber.w(e);
        }
    }
}
