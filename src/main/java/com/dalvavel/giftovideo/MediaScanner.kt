package com.dalvavel.giftovideo

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

/**
 * Hands files to the system's media scanner, which adds them to the media store, as the app's own
 * scan does: by the scan broadcast and by the scanner's connection.
 */
class MediaScanner {

    fun scan(context: Context, paths: Array<String>) {
        for (path in paths) {
            @Suppress("DEPRECATION")
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
        }
        MediaScannerConnection.scanFile(context, paths, null, null)
    }
}
