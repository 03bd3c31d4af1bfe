/*
 * Draws a row of tappable square tiles, one per PlayDirection entry, each showing arrow glyphs
 * built from a single drawable. PlayDirectionSelector keeps no state: the caller passes the
 * current direction, receives taps through onPlayDirectionChange, and recomposes with the new
 * value. ArrowIcon shows the drawable once, optionally turned 180°, while DualArrowIcon stacks two
 * diagonally offset copies facing opposite ways, and the selector passes each tile's tint down to
 * them.
 */
package app.convert

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.media.codec.PlayDirection

@Composable
fun PlayDirectionSelector(
    playDirection: PlayDirection,
    modifier: Modifier = Modifier,
    onPlayDirectionChange: (PlayDirection) -> Unit,
) {
    // Loaded once and shared by every tile, so the tiles differ only in rotation and in how many
    // copies they draw.
    val arrowIcon = painterResource(R.drawable.baseline_west_24)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tiles follow enum declaration order, and tapping the tile that is already selected still
        // calls onPlayDirectionChange with the same value.
        PlayDirection.entries.forEach { direction ->
            val isSelected = playDirection == direction
            val contentColor =
                if (isSelected) MaterialTheme.colors.primary
                else LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
            // An unselected tile gets a faint 1dp border at 12% of onSurface, and a selected tile
            // gets a 2dp primary border.
            val borderColor =
                if (isSelected) MaterialTheme.colors.primary
                else MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
            val shape = RoundedCornerShape(12.dp)

            // clip comes before clickable so the press ripple stays inside the 12dp rounded
            // corners instead of filling the 48dp square.
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .size(48.dp)
                    .clip(shape)
                    .border(BorderStroke(if (isSelected) 2.dp else 1.dp, borderColor), shape)
                    .clickable { onPlayDirectionChange(direction) },
                contentAlignment = Alignment.Center
            ) {
                // The mirrored flag separates each pair: ORIGINAL and REVERSED each show one
                // arrow, with REVERSED turned 180°, and the two combined directions show both
                // arrows with their facing swapped.
                when (direction) {
                    PlayDirection.ORIGINAL -> ArrowIcon(arrowIcon, false, contentColor)
                    PlayDirection.REVERSED -> ArrowIcon(arrowIcon, true, contentColor)
                    PlayDirection.ORIGINAL_REVERSED -> DualArrowIcon(arrowIcon, false, contentColor)
                    PlayDirection.REVERSED_ORIGINAL -> DualArrowIcon(arrowIcon, true, contentColor)
                }
            }
        }
    }
}

@Composable
fun ArrowIcon(
    painter: Painter,
    mirrored: Boolean,
    tint: Color,
) {
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.rotate(if (mirrored) 180f else 0f),
        tint = tint
    )
}

@Composable
fun DualArrowIcon(
    painter: Painter,
    mirrored: Boolean,
    tint: Color,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .graphicsLayer {
                    // graphicsLayer moves the drawn icon without changing layout, so this copy
                    // sits 2dp left and 4dp up while the other sits 2dp right and 4dp down, 4dp by
                    // 8dp apart. Rotation turns about each icon's own centre, so it leaves these
                    // offsets unchanged.
                    translationX = -2.dp.toPx()
                    translationY = -4.dp.toPx()
                }
                .rotate(if (mirrored) 180f else 0f),
            tint = tint
        )
        // This copy is always rotated opposite to the first one: with mirrored false the upper
        // copy is unturned and this lower copy is turned 180°, and mirrored true swaps the two.
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .graphicsLayer {
                    translationX = 2.dp.toPx()
                    translationY = 4.dp.toPx()
                }
                .rotate(if (mirrored) 0f else 180f),
            tint = tint
        )
    }
}
