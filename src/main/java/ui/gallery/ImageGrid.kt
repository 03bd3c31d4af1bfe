/*
 * Shows photos in the shared adaptive grid, each as a square, cropped thumbnail that reports taps.
 * A photo with a non-null order is dimmed and badged with that order. The grid therefore shows
 * selection state without holding any itself.
 */
package ui.gallery

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.selector.ImageItem
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * The photos to pick from; a tap on one reports it to onImageClick.
 */
@Composable
fun ImageGrid(
    images: List<ImageItem>,
    modifier: Modifier = Modifier,
    onImageClick: (ImageItem) -> Unit,
) {
    // ItemGrid supplies the empty-list message and keys each cell by the item's id.
    ItemGrid(images, modifier) { image ->
        ImageGridItem(image, onImageClick)
    }
}

/**
 * A square thumbnail; a selected photo is dimmed and shows its place in the selection.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ImageGridItem(image: ImageItem, onImageClick: (ImageItem) -> Unit) {
    // aspectRatio(1f) makes the cell as tall as its column is wide. The click covers the whole
    // box, overlay and badge included.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clickable { onImageClick(image) }
    ) {
        // Crop fills the square and cuts the longer side, so a 400×300 photo loses 50 px from each
        // side.
        GlideImage(
            model = image.thumbUri,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            requestBuilderTransform = GlidePlaceholder
        )
        // A null order draws neither the dim layer nor the badge.
        image.order?.let { order ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f))
            )
            // Modifier order matters here. The outer 8dp pads the badge from the corner, size and
            // the circle's fill and border come next, and the last padding only shifts the text
            // 3dp down inside the 24dp circle.
            Text(
                text = order,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .size(24.dp)
                    .background(MaterialTheme.colors.primary, CircleShape)
                    .border(1.dp, Color.White, CircleShape)
                    .padding(top = 3.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
    }
}
