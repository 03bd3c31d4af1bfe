/*
 * Returns the external cache directory, or the internal one when external is null.
 */
package app.appstate

import android.content.Context
import java.io.File

class CacheDirProvider(val context: Context) {

    fun resolveCacheDir(): File {
        return context.externalCacheDir ?: context.cacheDir
    }
}
