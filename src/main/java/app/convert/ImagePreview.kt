/*
 * Shows a preview image inside a box sized to the largest rectangle of the target aspect ratio
 * that fits the measured space. The box is painted with a tiled bitmap when the background is
 * transparent, or with a solid color otherwise. The image is drawn over that background, either
 * fitted or cropped. The measured outer size lives in state, so every layout size change
 * recomposes and recomputes the inner box. When `image` is null, only the empty outer box is laid
 * out.
 */
package app.convert

import android.graphics.BitmapShader
import android.graphics.Shader
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.EditConfig
import app.media.codec.BackgroundColor
import app.media.codec.ScaleMode
import app.calverel.PreviewImage
import kotlin.math.roundToInt

@Composable
fun drawImagePreview(
    width: Int,
    height: Int,
    image: PreviewImage?,
    editConfig: EditConfig,
    modifier: Modifier = Modifier
) {
    // Pixel size of the outer box; it stays Zero until the first layout pass reports a size
    // through onSizeChanged.
    var size by remember { mutableStateOf(IntSize.Zero) }
    val density = LocalDensity.current

    Box(
        modifier = modifier.onSizeChanged { size = it },
        contentAlignment = Alignment.Center
    ) {
        if (image != null) {
            // Recomputed only when the measured size, the source dimensions or the aspect ratio
            // change.
            val boxSize = remember(size, width, height, editConfig.aspectRatio) {
                val ar = editConfig.aspectRatio
                val sRatio = width / height.toFloat()
                // Before measurement the size is 0x0, so this is NaN; the comparison below then
                // fails and the else branch yields a zero width.
                val bRatio = size.width / size.height.toFloat()
                // A null ratio falls back to the source's own width/height ratio.
                var ratio = ar.ratio ?: sRatio
                var boxWidth = size.width
                var boxHeight = size.height
                // Wider targets fill the width and shrink the height, others fill the height. With
                // a 1000x500 box (bRatio 2), ratio 3 gives 1000x333, while ratio 1.5 gives
                // 750x500.
                if (ratio >= bRatio) {
                    boxHeight = (size.width / ratio).roundToInt()
                } else {
                    boxWidth = (size.height * ratio).roundToInt()
                }
                // The size modifier takes dp, so pixels are converted with the current density.
                with(density) {
                    DpSize(boxWidth.toDp(), boxHeight.toDp())
                }
            }
            val imageBitmap = ImageBitmap.imageResource(R.drawable.bg_tile_24dp)
            val bgColor = editConfig.bgColor
            // The brush is rebuilt only when bgColor changes.
            val backgroundBrush = remember(bgColor) {
                if (bgColor == BackgroundColor.TRANSPARENT) {
                    // REPEAT in both directions tiles the bg_tile_24dp bitmap across the whole
                    // box.
                    ShaderBrush(
                        BitmapShader(
                            imageBitmap.asAndroidBitmap(),
                            Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT
                        )
                    )
                } else {
                    SolidColor(Color(bgColor.color))
                }
            }
            Box(
                modifier = Modifier
                    .size(boxSize)
                    .background(backgroundBrush),
                contentAlignment = Alignment.TopStart
            ) {
                // The painter is rebuilt only when the bitmap instance changes, not on every
                // recomposition.
                val imagePainter = remember(image.bitmap) {
                    val imageBitmap = image.bitmap.asImageBitmap()
                    BitmapPainter(imageBitmap)
                }
                Image(
                    painter = imagePainter,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    alignment = Alignment.Center,
                    contentScale = if (editConfig.scaleType == ScaleMode.FIT_CENTER) {
                        ContentScale.Fit
                    } else {
                        ContentScale.Crop
                    }
                )
            }
        }
    }
}
