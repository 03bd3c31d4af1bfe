/*
 * Composable playback control for a frame sequence that shows the current time, a play/pause
 * button, frame details and a frame slider. It holds no state of its own: the caller passes
 * playing state, frame index and timing, and receives changes only through the two callbacks. The
 * UI updates only after the caller feeds the new values back in.
 */
package app.convert

import com.dalvavel.giftovideo.R
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

@Composable
fun PlaybackSeekBar(
    isPlaying: Boolean,
    frameIndex: Int,
    frameDurationMs: Int,
    totalFrames: Int,
    positionMillis: Long,
    modifier: Modifier = Modifier,
    onIsPlayingChange: (Boolean) -> Unit,
    onFrameIndexChange: (Int) -> Unit,
) {
    // Turns milliseconds into seconds with three decimals, e.g. 1500 becomes "1.500s"; remember
    // redoes this only when positionMillis changes.
    val positionText = remember(positionMillis) {
        String.format("%.03fs", positionMillis / 1000f)
    }
    // frameIndex is zero-based but shown one-based, so duration 40, index 0 and 10 frames give
    // "40ms 1/10f".
    val frameText = remember(frameDurationMs, frameIndex, totalFrames) {
        "${frameDurationMs}ms ${frameIndex + 1}/${totalFrames}f"
    }
    Column(modifier = modifier) {
        // Box stacks its children by alignment, with the time at the start edge, the button
        // centred and the frame text at the end edge.
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = positionText,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.CenterStart),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // Sends the negated current flag; the icon switches only once the caller passes back
            // the new isPlaying.
            IconButton(
                onClick = { onIsPlayingChange(!isPlaying) },
                modifier = Modifier.align(Alignment.Center)
            ) {
                Icon(
                    painter = painterResource(if (isPlaying) R.drawable.round_pause_24 else R.drawable.round_play_arrow_24),
                    contentDescription = null
                )
            }
            Text(
                text = frameText,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .align(Alignment.CenterEnd),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            // Each slider step is one frame, from 0 to totalFrames - 1 (10 frames give 0f..9f),
            // and a drag value such as 3.6 is rounded to frame 4.
            Slider(
                value = frameIndex.toFloat(),
                onValueChange = { value ->
                    // Dragging the slider pauses playback before seeking
                    if (isPlaying) {
                        // Called only while playing, so later drag events send no further false.
                        onIsPlayingChange(false)
                    }
                    onFrameIndexChange(value.roundToInt())
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                valueRange = 0f..(totalFrames - 1).toFloat()
            )
        }
    }
}
