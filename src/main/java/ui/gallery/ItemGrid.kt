/*
 * Lays out identifiable items in an adaptive lazy grid, or shows a centred no-input message when
 * the list is empty. Each item's key comes from its id through IndexedKeyMapper and
 * ItemIdSelector. Every item gets the same null content type through NullKeySelector.
 */
package ui.gallery

import com.dalvavel.giftovideo.R
import app.selector.Identifiable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun <T : Identifiable> ItemGrid(
    items: List<T>,
    modifier: Modifier = Modifier,
    content: @Composable (T) -> Unit,
) {
    if (items.isNotEmpty()) {
        // Adaptive(112.dp) fits as many columns of at least 112dp as the width allows. With 360dp
        // of width and 2dp spacing, (360+2)/(112+2) gives 3 columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(112.dp),
            modifier = modifier,
            contentPadding = PaddingValues(bottom = 160.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // Item ids serve as keys, so they must be unique within the list, because a lazy grid
            // rejects duplicate keys.
            items(
                count = items.size,
                key = IndexedKeyMapper(items, ItemIdSelector),
                contentType = IndexedContentTypeMapper(items, NullKeySelector),
                itemContent = { GridItemContent(items, content)(this, it) }
            )
        }
    } else {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.gallery_no_input), fontSize = 16.sp)
        }
    }
}
