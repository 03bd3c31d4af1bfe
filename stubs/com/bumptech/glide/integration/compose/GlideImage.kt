/*
 * Stand-in for Glide's Compose integration (not served here): GlideImage loads its model with
 * Coil, showing the placeholder that the request builder names while it loads or when it fails.
 * Like Glide, it shows a frame of a video when the model is a video.
 */
package com.bumptech.glide.integration.compose

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bumptech.glide.RequestBuilder

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalGlideComposeApi

@ExperimentalGlideComposeApi
@Composable
fun GlideImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    requestBuilderTransform: (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> = { it },
) {
    val context = LocalContext.current
    val request = remember(model, requestBuilderTransform) { requestBuilderTransform(RequestBuilder(model)) }
    val placeholder = if (request.placeholderId != 0) painterResource(request.placeholderId) else null
    AsyncImage(
        model = remember(model) { ImageRequest.Builder(context).data(model).build() },
        contentDescription = contentDescription,
        imageLoader = GlideImageLoader.get(context),
        modifier = modifier,
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder,
        contentScale = contentScale,
    )
}
