package com.dalvavel.giftovideo

import android.content.Context
import android.media.MediaScannerConnection

/** Hands files to the system's media scanner, which adds them to the media store. */
class MediaScanner {

    fun scan(context: Context, paths: Array<String>) {
        MediaScannerConnection.scanFile(context, paths, null, null)
    }
}
