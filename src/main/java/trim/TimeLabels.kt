/*
 * Shows a row of three small labels for a trim selection: the absolute start time, the selected
 * length in seconds, and the absolute end time. Each label adds windowOffset to the range's start
 * and duration, all in milliseconds, and its string is remembered against the values it reads.
 */
package trim

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import app.trim.TimeRange
import java.util.concurrent.TimeUnit

@Composable
fun TimeLabels(windowOffset: Long, trimViewParams: TimeRange, modifier: Modifier = Modifier) {
    val timeStart = remember(windowOffset, trimViewParams.start) {
        formatTime(windowOffset + trimViewParams.start)
    }
    // The end depends on both start and duration, so it is keyed on the whole range.
    val timeEnd = remember(windowOffset, trimViewParams) {
        formatTime(windowOffset + trimViewParams.start + trimViewParams.duration)
    }
    val duration = remember(trimViewParams.duration) {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(trimViewParams.duration)
        val millis = trimViewParams.duration - TimeUnit.SECONDS.toMillis(seconds)
        // For example, 2345 ms splits into 2 s and 345 ms, and 2.345 prints as "2.3s".
        String.format("%.1f", seconds + millis / 1000f) + "s"
    }

    Row(modifier = modifier) {
        Text(text = timeStart, modifier = Modifier.padding(start = 24.dp), color = Color.Unspecified, fontSize = 12.sp)
        // The two equal-weight spacers keep the duration label centred between the edge labels.
        Spacer(modifier = Modifier.weight(1f))
        Text(text = duration, color = Color.Unspecified, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.weight(1f))
        Text(text = timeEnd, modifier = Modifier.padding(end = 24.dp), color = Color.Unspecified, fontSize = 12.sp)
    }
}

fun formatTime(millis: Long): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)
    val millisPart = millis - TimeUnit.SECONDS.toMillis(seconds)
    // For example, 125042 ms gives 2 minutes, 125 total seconds and 42 ms, so 125 − 120 = 5 and
    // the result is "02:05.042".
    return String.format("%02d:%02d.%03d", minutes, seconds - TimeUnit.MINUTES.toSeconds(minutes), millisPart)
}
