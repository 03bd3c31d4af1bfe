/*
 * Draws one entry of a horizontal strip: a cropped 64dp thumbnail that gains a shadow while
 * dragged, with a small close button in its top-right corner. The caller supplies the drag state
 * as the Boolean argument. The index and the list are used only to pad the two ends of the strip.
 * Clicking the close button passes this item to onItemClick.
 */
package ui.gallery

import app.selector.ListItem
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

class ReorderableItemContent(
    private val index: Int,
    private val items: List<ListItem>,
    private val item: ListItem,
    private val onItemClick: (ListItem) -> Unit,
) : @Composable (BoxScope, Boolean) -> Unit {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    override fun invoke(scope: BoxScope, isDragging: Boolean) {
        // Raise the thumbnail while it is being dragged
        val elevation by animateDpAsState(if (isDragging) 16.dp else 0.dp)
        // Only the first item gets 4dp of start padding and only the last gets 4dp of end padding,
        // so the strip has margins at its ends without adding gaps between items. A single-item
        // list gets both margins.
        Box(
            modifier = Modifier.padding(
                start = if (index == 0) 4.dp else 0.dp,
                end = if (items.lastIndex == index) 4.dp else 0.dp
            )
        ) {
            // The 12dp padding makes the box 88dp across. The 24dp close button at TopEnd
            // therefore spans 64 to 88dp and overlaps the thumbnail, which spans 12 to 76dp, by
            // 12dp.
            GlideImage(
                model = item.uri,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(12.dp)
                    .size(64.dp)
                    .shadow(elevation),
                contentScale = ContentScale.Crop,
                requestBuilderTransform = PlaceholderRequestModifier,
            )
            // ItemClickAction binds this item, so the callback learns which entry's close button
            // was pressed.
            IconButton(
                onClick = ItemClickAction(onItemClick, item),
                modifier = Modifier.align(Alignment.TopEnd).size(24.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null
                )
            }
        }
    }
}
