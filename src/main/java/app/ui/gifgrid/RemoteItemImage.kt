/*
 * Shows one remote item as a cropped image that Coil loads asynchronously. The caller supplies the
 * loader and a function that picks what data to load for the item. The same placeholder drawable
 * appears while loading and when loading fails.
 */
package app.ui.gifgrid

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.home.RemoteItemModel

@Composable
fun RemoteItemImage(
    item: RemoteItemModel,
    imageDataProvider: (item: RemoteItemModel) -> Any?,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
) {
    // Crossfade is off, so the loaded image replaces the placeholder at once. The null content
    // description leaves the image unannounced by accessibility services.
    Image(
        painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageDataProvider(item))
                .crossfade(false)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .build(),
            imageLoader = imageLoader,
        ),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier,
    )
}
