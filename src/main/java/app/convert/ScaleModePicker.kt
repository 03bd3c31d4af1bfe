/*
 * Draws a row of rounded, bordered tiles, one per scale mode, and marks the selected one with the
 * theme's primary colour and a 2 dp border. It keeps no state of its own: the look changes only
 * when the caller recomposes it with the new mode received through onScaleTypeChange.
 */
package app.convert

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.codec.ScaleMode
import com.dalvavel.giftovideo.R

/**
 * Shows one labelled tile per ScaleMode entry. Clicking reports that entry, and the caller holds
 * the selection.
 */
@Composable
fun ScaleModePicker(
    selectedScaleType: ScaleMode,
    modifier: Modifier = Modifier,
    onScaleTypeChange: (ScaleMode) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Tiles follow the enum's declaration order. A new ScaleMode entry adds a tile by itself,
        // but the when below is an expression and must gain a branch for it to compile.
        ScaleMode.values().forEach { scaleMode ->
            val isSelected = selectedScaleType == scaleMode
            // One colour serves both the border and the label. Unselected tiles take the
            // surrounding content colour at the current content alpha, so they follow the caller's
            // emphasis.
            val color =
                if (isSelected) MaterialTheme.colors.primary
                else LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
            // Used for both the clip and the border. The clip comes before clickable, so the press
            // ripple stays inside the rounded corners.
            val shape = RoundedCornerShape(12.dp)
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .size(width = 96.dp, height = 48.dp)
                    .clip(shape)
                    .border(BorderStroke(if (isSelected) 2.dp else 1.dp, color), shape)
                    .clickable { onScaleTypeChange(scaleMode) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(
                        when (scaleMode) {
                            ScaleMode.FIT_CENTER -> R.string.fit_center
                            ScaleMode.CENTER_CROP -> R.string.center_crop
                        }
                    ),
                    color = color,
                    fontSize = 14.sp,
                )
            }
        }
    }
}
