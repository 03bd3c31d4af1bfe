/*
 * Shows one rounded swatch for each BackgroundColor entry in an evenly spaced row, and reports a
 * tapped entry through onBgColorChange. It holds no state, so the highlight follows whatever
 * bgColor the caller passes back in. The TRANSPARENT entry is painted with a tiled image, and
 * every other entry is filled with a solid Color built from its color value. The current choice is
 * marked only by the swatch border.
 */
package app.convert

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import app.media.codec.BackgroundColor

@Composable
fun BackgroundColorPicker(
    bgColor: BackgroundColor,
    modifier: Modifier = Modifier,
    onBgColorChange: (BackgroundColor) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically, modifier = modifier) {
        // Only the entry equal to bgColor gets a 2dp primary border; the others get a faint 1dp
        // outline in onSurface at 12% alpha.
        BackgroundColor.values().forEach { value ->
            val isSelected = bgColor == value
            // Padding comes before size, so each swatch is 48dp of color inside a 4dp margin and
            // takes 56dp of the row. The background is drawn with its own rounded shape, then clip
            // and border follow. Clickable comes last, inside the clip, so the ripple keeps the
            // 12dp corners.
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .size(48.dp)
                    .background(
                        if(value == BackgroundColor.TRANSPARENT) {
                            // repeat the image across the swatch to show transparency
                            ShaderBrush(
                                ImageShader(
                                    ImageBitmap.imageResource(id = R.drawable.bg_transparent),
                                    TileMode.Repeated,
                                    TileMode.Repeated
                                )
                            )
                        } else SolidColor(Color(value.color)),
                        RoundedCornerShape(12.dp)
                    )
                    .clip(RoundedCornerShape(12.dp))
                    .border(
                        if(isSelected) 2.dp else 1.dp,
                        if(isSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.copy(alpha = 0.12f),
                        RoundedCornerShape(12.dp)
                    )
                    .clickable { onBgColorChange(value) }
            )
        }
    }
}
