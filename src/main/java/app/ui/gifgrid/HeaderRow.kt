/*
 * Renders a horizontally scrolling row of tappable text chips, one for each header item, and
 * reports which item was tapped through a callback. The row keeps no state of its own: the caller
 * supplies the list and decides what a tap does.
 */
package app.ui.gifgrid

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.header.HeaderItem
import com.dalvavel.giftovideo.R

@Composable
fun HeaderRow(
    headerItems: List<HeaderItem>,
    modifier: Modifier = Modifier,
    onHeaderItemClick: (HeaderItem) -> Unit,
) {
    LazyRow(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each list entry becomes one chip, and the callback receives the whole item rather than
        // its index.
        items(headerItems) { item ->
            val borderColor = colorResource(id = R.color.tuna)
            Text(
                text = item.title,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .border(
                        width = 1.dp,
                        color = borderColor,
                        shape = RoundedCornerShape(12.dp),
                    )
                    .clickable { onHeaderItemClick(item) }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = MaterialTheme.colors.onSurface,
                fontSize = 14.sp,
            )
        }
    }
}
