/*
 * Turns a Uri into a cache key string, keeping android.resource keys separate for each night-mode
 * setting.
 */
package app.cache

import android.content.res.Configuration
import android.net.Uri
import app.request.Options

class UriKeyer : Keyer<Uri> {

    override fun key(data: Uri, options: Options): String {
        return when {
            data.scheme == "android.resource" -> {
                val uiMode = options.context.resources.configuration.uiMode
                // Masking drops every uiMode bit except the night ones, so other uiMode changes
                // don't alter the key.
                data.toString() + '-' + (uiMode and Configuration.UI_MODE_NIGHT_MASK)
            }
            else -> data.toString()
        }
    }
}
