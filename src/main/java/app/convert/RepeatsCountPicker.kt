/*
 * Shows a label above ten numbered tiles in two rows of five, with values read in order from
 * FrameRateOptions.frameRates. The composable keeps no state: selectedCount only decides which
 * tile is highlighted, and a tap passes that tile's value to onRepeatsCountChange.
 */
package app.convert

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.codec.FrameRateOptions

@Composable
fun RepeatsCountSelector(
    selectedCount: Int,
    modifier: Modifier = Modifier,
    onRepeatsCountChange: (Int) -> Unit,
) {
    Column(
        modifier = modifier
    ) {
        Text(
            text = stringResource(R.string.repeats_selector_label),
            modifier = Modifier.padding(bottom = 4.dp),
        )
        // Ten options laid out as two rows of five
        for (row in 0..1) {
            Row {
                // Row 0 reads indices 0 to 4 and row 1 reads indices 5 to 9, so frameRates must
                // hold at least ten entries or indexing throws.
                val start = row * 5
                val end = start + 5
                for (index in start until end) {
                    val count = FrameRateOptions.frameRates[index]
                    // Matching is by value, so if selectedCount is not in the list no tile is
                    // highlighted, and repeated values would highlight every matching tile.
                    val isSelected = selectedCount == count
                    val contentColor =
                        if (isSelected) MaterialTheme.colors.primary
                        else {
                            // The unselected colour follows the system dark setting rather than
                            // MaterialTheme colours: gray at 70% alpha in dark mode and black at
                            // 60% alpha otherwise.
                            if (isSystemInDarkTheme()) Color.Gray.copy(alpha = 0.7f)
                            else Color.Black.copy(alpha = 0.6f)
                        }
                    val shape = RoundedCornerShape(12.dp)

                    // The same contentColor tints both the border and the number, so an unselected
                    // tile's outline fades along with its text. clip comes before clickable so the
                    // ripple stays inside the rounded corners.
                    Box(
                        modifier = Modifier
                            .padding(4.dp)
                            .size(40.dp)
                            .clip(shape)
                            .border(
                                BorderStroke(
                                    if (isSelected) 2.dp else 1.dp,
                                    contentColor
                                ), shape
                            )
                            .clickable { onRepeatsCountChange(count) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = count.toString(),
                            color = contentColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
