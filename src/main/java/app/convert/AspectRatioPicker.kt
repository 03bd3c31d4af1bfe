/*
 * Renders a row of selectable tiles, one for each AspectRatio entry, with a small preview shape
 * above a short label. Tapping a tile reports that entry through onAspectRatioChange. The picker
 * keeps no state of its own, so the highlight moves only when the caller passes the reported value
 * back in as aspectRatio. The tile equal to that value draws its preview and label in the theme's
 * primary color.
 */
package app.convert

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.draw.clip
import app.media.codec.AspectRatio

@Composable
fun AspectRatioPicker(
    aspectRatio: AspectRatio,
    modifier: Modifier = Modifier,
    onAspectRatioChange: (AspectRatio) -> Unit
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        // forEachIndexed supplies the entry's position in values(), and that position picks the
        // label text, so previews and labels both follow the enum's declaration order.
        AspectRatio.values().forEachIndexed { index, value ->
            val isSelected = aspectRatio == value
            val tint = if(isSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface
            Column(
                modifier = Modifier
                    .height(80.dp)
                    .width(64.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onAspectRatioChange(value) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // weight(1f) gives the preview area all the tile height left over after the label,
                // and centers the preview in it.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    if(value == AspectRatio.ORIGINAL) {
                        // When not selected, this icon takes the ambient content color and alpha,
                        // while the outline previews fall back to onSurface.
                        Icon(
                            painterResource(id = R.drawable.baseline_fit_screen_24),
                            contentDescription = null,
                            tint = if(isSelected) MaterialTheme.colors.primary else LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
                        )
                    } else {
                        // Every entry other than ORIGINAL must carry a non-null ratio, or this
                        // line throws during composition.
                        val valueAspectRatio = value.ratio!!
                        // With the height fixed at 18dp, aspectRatio sets the width to height
                        // times ratio, so a ratio of 0.8 gives an outline 14.4dp wide. The border
                        // grows from 1dp to 2dp when the tile is selected.
                        Box(
                            modifier = Modifier
                                .height(18.dp)
                                .aspectRatio(valueAspectRatio)
                                .border(
                                    if(isSelected) 2.dp else 1.dp,
                                    tint,
                                    RectangleShape
                                )
                        )
                    }
                }
                // The label is picked by position: index 0 gets the localized original string and
                // indices 1 to 3 get the fixed ratio strings. A single line with an ellipsis keeps
                // longer translations inside the 64dp tile.
                Text(
                    text = arrayOf(stringResource(id = R.string.aspect_ratio_original), "1:1", "9:16", "4:5")[index],
                    modifier = Modifier.padding(start = 4.dp, end = 4.dp, bottom = 4.dp),
                    color = tint,
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}
