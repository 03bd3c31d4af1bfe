/*
 * Part of the stand-in for Glide's Compose integration: the one Coil image loader that GlideImage
 * uses, which also turns video uris and files into a frame, as Glide does.
 */
package com.bumptech.glide.integration.compose

import android.content.ContentResolver
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.webkit.MimeTypeMap
import coil.ImageLoader
import coil.decode.DataSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.request.Options
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object GlideImageLoader {

    @Volatile
    private var loader: ImageLoader? = null

    fun get(context: Context): ImageLoader = loader ?: synchronized(this) {
        loader ?: ImageLoader.Builder(context.applicationContext)
            .components { add(VideoFrameFetcher.Factory()) }
            .build()
            .also { loader = it }
    }
}

/**
 * A frame from the start of a video, read with MediaMetadataRetriever.
 */
internal class VideoFrameFetcher(
    private val uri: Uri,
    private val options: Options,
) : Fetcher {

    override suspend fun fetch(): FetchResult? = withContext(Dispatchers.IO) {
        val retriever = MediaMetadataRetriever()
        try {
            if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) {
                retriever.setDataSource(uri.path)
            } else {
                retriever.setDataSource(options.context, uri)
            }
            val frame = retriever.frameAtTime ?: return@withContext null
            // The frame is kept at the video's full size, whereas Glide's video decoder scales
            // frames towards the requested size on newer Android versions.
            DrawableResult(
                drawable = BitmapDrawable(options.context.resources, frame),
                isSampled = false,
                dataSource = DataSource.DISK,
            )
        } finally {
            retriever.release()
        }
    }

    class Factory : Fetcher.Factory<Uri> {
        override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? {
            return if (isVideo(data, options.context)) VideoFrameFetcher(data, options) else null
        }

        private fun isVideo(uri: Uri, context: Context): Boolean {
            val mimeType = when (uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> context.contentResolver.getType(uri)
                else -> MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
            }
            // MediaStore's video table is content://media/<volume>/video/media/<id>.
            return mimeType?.startsWith("video/") == true ||
                (uri.authority == "media" && uri.pathSegments.getOrNull(1) == "video")
        }
    }
}
