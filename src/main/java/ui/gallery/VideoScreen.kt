/*
 * Draws video thumbnails through ItemGrid. Each tile is a square Glide image with a placeholder.
 * When a duration is present, it is overlaid in the bottom-right corner. Tapping a tile calls the
 * caller's callback with that tile's item, through a per-item action wrapped for the clickable
 * modifier.
 */
package ui.gallery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import app.selector.VideoItem

/**
 * This is a BoxScope extension because align() is only available inside a Box. The black shadow,
 * offset 4 px right and down with blur 8, gives the white text contrast over any image.
 */
@Composable
fun BoxScope.VideoTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier
            .align(alignment = Alignment.BottomEnd)
            .padding(end = 8.dp, bottom = 8.dp),
        color = Color.White,
        fontSize = 12.sp,
        style = LocalTextStyle.current.copy(
            shadow = Shadow(
                color = Color.Black,
                offset = Offset(4f, 4f),
                blurRadius = 8f
            )
        )
    )
}

@Composable
fun VideoList(
    videos: List<VideoItem>,
    modifier: Modifier = Modifier,
    onVideoClick: (item: VideoItem) -> Unit
) {
    // Each tile gets its own action bound to its item, so the callback receives the video that was
    // tapped.
    ItemGrid(videos, modifier) { item ->
        VideoGridItem(item, VideoClickAction(onVideoClick, item))
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun VideoGridItem(item: VideoItem, onAction: () -> Unit) {
    // aspectRatio(1f) makes each tile square, based on the width the grid gives it. Because
    // remember is keyed on onAction, the click wrapper is rebuilt only when a different action
    // object arrives.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clickable(onClick = remember(onAction) { ClickInvoker(onAction) })
    ) {
        // Crop fills the square and trims the overflow. The null contentDescription means screen
        // readers skip the image.
        GlideImage(
            model = item.uri,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            requestBuilderTransform = GlidePlaceholder
        )
        // When duration is null no label is drawn; otherwise its text is shown as it is.
        item.duration?.also { VideoTitle(title = it) }
    }
}
