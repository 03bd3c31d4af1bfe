/*
 * Holds the context, scope and dispatcher that the media extension functions share. Its companion
 * picks MediaStore URIs and image MIME types by API level.
 */
package app.media

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * context supplies the content resolver, defaultScope runs the queries that observers launch, and
 * dispatcher backs the withContext in getVideos.
 */
class MediaQueryHelper(
  internal val context: Context,
  internal val defaultScope: CoroutineScope,
  internal val dispatcher: CoroutineDispatcher
) {

  companion object {

    /**
     * HEIC is listed only on API 29 (Q) and above.
     */
    val IMAGE_MIME_TYPES = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      arrayOf("image/x-ms-bmp", "image/jpeg", "image/webp", "image/png", "image/heic")
    else
      arrayOf("image/x-ms-bmp", "image/jpeg", "image/webp", "image/png")

    /**
     * On Q and above the external volume URI comes from getContentUri, and older releases use the
     * fixed EXTERNAL_CONTENT_URI.
     */
    val IMAGES_URI: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) else
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    val VIDEOS_URI: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) else
      MediaStore.Video.Media.EXTERNAL_CONTENT_URI

  }

}
