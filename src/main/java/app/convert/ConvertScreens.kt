/*
 * Builds a conversion dialog where the user picks a video or GIF destination and, for video, a
 * repeat count shown with the resulting length. Two remembered states are shared: repeatsState
 * holds the count, and destinationState holds the chosen destination. destinationState is rebuilt
 * as Video whenever the count changes. Option and confirm buttons get small handler objects that
 * read or write these states when clicked, so the confirm callback receives whatever destination
 * is current at that moment. While GIF is selected, the text area keeps the size last measured for
 * the repeats section.
 */
package app.convert

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.media.codec.FrameRateOptions
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.ConvertDestination

@Composable
fun showConvertDialog(
    duration: Long,
    isGif: Boolean,
    onConfirmButtonClick: (ConvertDestination) -> Unit,
    onDismissRequest: () -> Unit
) {
    val repeatsState = remember {
        // The count starts at the first entry of FrameRateOptions.frameRates.
        mutableStateOf(FrameRateOptions.frameRates[0])
    }

    // Reset to a video destination whenever the repeats count changes
    val destinationState = remember(repeatsState.value) {
        // Because remember is keyed on the count, a count change replaces this state object and
        // drops any Gif choice. The handlers below are keyed on this object, so they are rebuilt
        // with it.
        mutableStateOf<ConvertDestination>(ConvertDestination.Video(repeatsState.value))
    }

    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick = remember(onConfirmButtonClick, destinationState) {
                    // A new handler is built only when the callback or the state object changes
                    // identity, so it never holds a stale state.
                    ConfirmClickHandler(destinationState, onConfirmButtonClick)
                }
            ) {
                Text(
                    text = stringResource(R.string.convert_button)
                )
            }
        },
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    modifier = Modifier.padding(end = 16.dp),
                    text = stringResource(R.string.convert_media_dialog_single_repeating_message)
                )

                // For non-GIF input the Video option is still drawn but not clickable, because
                // enabled is false, and the Gif option is not drawn at all.
                showOptionButton(
                    selected = destinationState.value is ConvertDestination.Video,
                    text = stringResource(R.string.convert_media_dialog_video_only),
                    enabled = isGif,
                    onClick = remember(destinationState) {
                        // Video is rebuilt from the current repeats value, so switching back from
                        // Gif restores the chosen count.
                        SelectVideoAction(repeatsState, destinationState)
                    }
                )

                if (isGif) {
                    showOptionButton(
                        selected = destinationState.value is ConvertDestination.Gif,
                        text = stringResource(R.string.convert_media_dialog_gif_only),
                        modifier = Modifier.padding(start = 8.dp),
                        onClick = remember(destinationState) {
                            SelectGifAction(destinationState)
                        }
                    )
                }
            }
        },
        text = {
            var contentSize by remember { mutableStateOf(DpSize(0.dp, 0.dp)) }
            val density = LocalDensity.current

            when (destinationState.value) {
                is ConvertDestination.Video -> {
                    // onSizeChanged stores the section size in dp, converted with the current
                    // density; for example, 300 px wide at density 2 becomes 150 dp.
                    showRepeatsSection(
                        repeats = repeatsState.value,
                        duration = duration,
                        modifier = Modifier.onSizeChanged { size ->
                            contentSize = with(density) {
                                DpSize(size.width.toDp(), size.height.toDp())
                            }
                        },
                        onRepeatsCountChange = { repeatsState.value = it }
                    )
                }
                is ConvertDestination.Gif -> {
                    // Reserves the space last measured for the repeats section
                    Box(modifier = Modifier.size(contentSize))
                }
                else -> {}
            }
        }
    )
}

/**
 * Draws a rounded, bordered text button whose color and border width show selection; it reacts to
 * clicks only when enabled.
 */
@Composable
fun showOptionButton(
    selected: Boolean,
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The same color is used for the border and the text: the theme primary when selected,
    // translucent gray in dark theme, dimmed black otherwise.
    val color = if (selected) {
        MaterialTheme.colors.primary
    } else if (isSystemInDarkTheme()) {
        Color.Gray.copy(alpha = 0.7f)
    } else {
        Color.Black.copy(alpha = 0.6f)
    }

    val shape = RoundedCornerShape(12.dp)
    var buttonModifier = modifier
        .defaultMinSize(minWidth = 64.dp)
        .clip(shape)
        .border(BorderStroke(if (selected) 2.dp else 1.dp, color), shape)
    // Clickable is added after clip, so its indication is clipped to the rounded shape; when
    // disabled, no click handling is attached.
    if (enabled) {
        buttonModifier = buttonModifier.clickable { onClick() }
    }

    Box(modifier = buttonModifier, contentAlignment = Alignment.Center) {
        Text(
            text = text,
            modifier = Modifier.padding(vertical = 4.dp),
            color = color
        )
    }
}

/**
 * Shows the repeats label, the resulting video length, and a selector that reports new counts
 * upward without changing anything itself.
 */
@Composable
fun showRepeatsSection(
    repeats: Int,
    duration: Long,
    modifier: Modifier = Modifier,
    onRepeatsCountChange: (Int) -> Unit,
) {
    // Length is repeats times duration, a Long product, divided by 1000 as milliseconds; for
    // example, 3 × 1250 gives 3.75, shown as "3.8s". It is recomputed only when either input
    // changes.
    val videoTime = remember(repeats, duration) {
        (repeats * duration / 1000f).let {
            "%.01fs".format(it)
        }
    }

    Column(modifier = modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.convert_media_dialog_repeats_dropdown_menu_label)
            )

            Text(
                modifier = Modifier.padding(start = 16.dp),
                text = videoTime,
                fontWeight = FontWeight.Bold
            )
        }

        // The selector shows the given count; the shown value updates only after the caller writes
        // the new count back into repeatsState.
        RepeatsCountSelector(
            repeats,
            Modifier.padding(top = 8.dp),
            onRepeatsCountChange
        )
    }
}
