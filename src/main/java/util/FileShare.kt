package util

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dalvavel.giftovideo.ShareChooserReceiver

/**
 * Shares a saved file with another app.
 */
object FileShare {

    /**
     * Sends uri to packageName, or through the system chooser when packageName is null or that
     * app is not installed. The chooser reports the app picked to ShareChooserReceiver.
     */
    fun share(context: Context, uri: Uri, packageName: String?, mimeType: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (packageName != null) {
            try {
                context.startActivity(Intent(intent).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return
            } catch (e: ActivityNotFoundException) {
                timber.log.Timber.w(e, "share: $packageName is not installed")
            }
        }
        val receiver = Intent(context, ShareChooserReceiver::class.java).apply {
            putExtra("is_gif", mimeType == "image/gif")
            putExtra("is_convert", true)
        }
        val chosen = PendingIntent.getBroadcast(
            context,
            0,
            receiver,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val chooser = Intent.createChooser(intent, null, chosen.intentSender)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
