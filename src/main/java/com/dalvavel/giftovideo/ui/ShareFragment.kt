package com.dalvavel.giftovideo.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalvavel.giftovideo.R

/**
 * Sharing the app itself: a link to its store page, sent through the app the user picks.
 */
object ShareFragment {

    @JvmStatic
    fun shareApp(context: Context) {
        val link = "https://play.google.com/store/apps/details?id=${context.packageName}"
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, link))
        }
        val chooser = Intent.createChooser(send, context.getString(R.string.share_app_title))
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }
}
