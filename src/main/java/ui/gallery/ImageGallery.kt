/*
 * Builds a gallery column with three parts: a group selector on top, the image grid filling the
 * remaining height, and a footer with a selected/total counter and a draggableList of the selected
 * items. The composable keeps no state of its own. The caller supplies the images, the selection,
 * the group index and the total, and user actions go back out through the callbacks.
 * SelectionCounter draws the selected/total label used in that footer.
 */
package ui.gallery

import com.dalvavel.giftovideo.R
import app.selector.ImageItem
import app.selector.ListItem
import model.ImageGroup
import app.ui.gifgrid.SelectionMenu
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ImageGallery(
    images: List<ImageItem>,
    selectedItems: List<ListItem>,
    totalCount: Int,
    groups: List<ImageGroup?>,
    selectedGroupIndex: Int,
    modifier: Modifier = Modifier,
    onImageClick: (ImageItem) -> Unit,
    onMove: (Int, Int) -> Unit,
    onDeleteClick: (ListItem) -> Unit,
    onSelectedGroupIndexChange: (Int) -> Unit,
) {
    Column(modifier = modifier) {
        // The group selector appears only when there are at least two groups, since one group
        // leaves nothing to choose.
        AnimatedVisibility(groups.size > 1) {
            SelectionMenu(
                selectedIndex = selectedGroupIndex,
                items = groups.map { it?.name ?: stringResource(R.string.gallery_all) },
                onSelectedIndexChange = onSelectedGroupIndexChange
            )
        }
        // weight(1f) gives the grid all the height left after the selector and footer, which keeps
        // the footer pinned to the bottom of the column.
        ImageGrid(
            images = images,
            modifier = Modifier.fillMaxSize().weight(1f),
            onImageClick = onImageClick
        )
        // The footer is shown only while at least one item is selected, and it animates in and out
        // as the selection empties or fills.
        AnimatedVisibility(selectedItems.isNotEmpty()) {
            Column {
                Divider(modifier = Modifier.fillMaxWidth())
                SelectionCounter(
                    modifier = Modifier.padding(4.dp),
                    selectedCount = selectedItems.size,
                    totalCount = totalCount
                )
                draggableList(
                    items = selectedItems,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
                    onMove = onMove,
                    onDeleteClick = onDeleteClick
                )
            }
        }
    }
}

@Composable
fun SelectionCounter(
    selectedCount: Int,
    totalCount: Int,
    modifier: Modifier = Modifier,
) {
    Text(
        modifier = modifier,
        text = "$selectedCount/$totalCount",
        color = when (selectedCount) {
            // The label is drawn in the primary colour only when the counts are equal, e.g. 5/5. A
            // count such as 3/5 stays gray.
            totalCount -> MaterialTheme.colors.primary
            else -> Color.Gray
        },
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
    )
}
