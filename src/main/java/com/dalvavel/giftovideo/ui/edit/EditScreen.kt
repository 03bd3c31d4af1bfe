/*
 * Plays the frames of the edit state as a looping preview: frameIndexState indexes framePaths and
 * is reset whenever the frame list changes. One effect loads the bitmap of the current index on
 * defaultDispatcher and publishes it on mainDispatcher; another advances the index on a timer
 * while playing. Play and pause are written to the view model's configState directly, the selected
 * tool goes through BottomMenuItemUpdater, and the rest goes through the callbacks. The save and
 * discard dialogs are drawn only while their flags in the state are set.
 */
package com.dalvavel.giftovideo.ui.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bitmap.BitmapLoader
import app.calverel.PreviewImage
import app.convert.EditConfigContent
import app.convert.PlaybackSeekBar
import app.convert.ShowConfirmDialog
import app.convert.drawBottomMenu
import app.convert.drawImagePreview
import app.convert.showConvertDialog
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.ConvertDestination
import com.dalvavel.giftovideo.codec.EditConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The edit content: the preview playing the frames with the edit config applied, the playback
 * bar, the picker of the selected tool, the tool menu, and the save and discard dialogs. Every
 * edit goes to the view model through the callbacks; only the shown frame is kept here.
 */
@Composable
fun CalveRelFragment.editScreen(
    imageLoader: BitmapLoader,
    uiState: CalveRelUiState.Content,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    onPlayDirectionSelect: (EditConfig) -> Unit,
    onSaveInGalleryClick: (ConvertDestination) -> Unit,
    onDismissSaveDialog: () -> Unit,
    onDiscardChanges: () -> Unit,
    onDismissDiscardChangesDialog: () -> Unit,
) {
    val frames = uiState.framePaths
    val speed = uiState.editConfig.speed
    // A new frame order (another play direction) starts again from its first frame.
    val frameIndexState = remember(frames) { mutableStateOf(0) }
    // Reading the value here makes this composition, and the load effect keyed on it, follow each
    // change of index.
    val frameIndex = frameIndexState.value
    var previewImage by remember { mutableStateOf<PreviewImage?>(null) }
    // Where each frame starts, in milliseconds at speed 1.
    val frameStartsMs = remember(frames) { frames.runningFold(0L) { startMs, frame -> startMs + frame.delayMs } }

    // A new index restarts this effect and cancels the pending load, so a slow earlier frame can't
    // overwrite a newer one.
    LaunchedEffect(frames, frameIndex) {
        val bitmap = withContext(defaultDispatcher) { imageLoader.load(frames[frameIndex].path) }
        // When loading fails the previous image stays on screen.
        if (bitmap != null) {
            withContext(mainDispatcher) { previewImage = PreviewImage(bitmap) }
        }
    }

    // Each frame stays for its delay divided by the speed, as in the converted result.
    LaunchedEffect(frames, uiState.isPlaying, speed) {
        // Pausing ends the effect; a later play restarts it from the current index.
        if (!uiState.isPlaying) {
            return@LaunchedEffect
        }
        while (true) {
            // Reads frameIndexState.value rather than frameIndex, since this effect is not
            // restarted on index changes. A 100 ms frame at speed 2 waits 50 ms.
            delay((frames[frameIndexState.value].delayMs / speed).roundToLong())
            // The modulo wraps the last frame back to 0, and the write restarts the load effect.
            frameIndexState.value = (frameIndexState.value + 1) % frames.size
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = {},
            navigationIcon = {
                IconButton(onClick = onBackClick) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            },
            actions = {
                TextButton(onClick = onSaveClick) {
                    Text(stringResource(R.string.action_save))
                }
            },
        )
        drawImagePreview(
            width = uiState.width,
            height = uiState.height,
            image = previewImage,
            editConfig = uiState.editConfig,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        )
        // Times are scaled by the speed: with the starts above, frame 2 at speed 1.5 is at 150 /
        // 1.5 = 100 ms.
        PlaybackSeekBar(
            isPlaying = uiState.isPlaying,
            frameIndex = frameIndex,
            frameDurationMs = (frames[frameIndex].delayMs / speed).roundToInt(),
            totalFrames = frames.size,
            positionMillis = (frameStartsMs[frameIndex] / speed).roundToLong(),
            onIsPlayingChange = { isPlaying ->
                viewModel.configState.update { state ->
                    (state as? CalveRelUiState.Content)?.copy(isPlaying = isPlaying) ?: state
                }
            },
            onFrameIndexChange = remember(frameIndexState) { IntValueSetter(frameIndexState) },
        )
        // Every config change from the tool picker goes to onPlayDirectionSelect, not only a
        // change of direction.
        EditConfigContent(
            editConfig = uiState.editConfig,
            minSpeed = uiState.minSpeedRange,
            maxSpeed = uiState.playbackSpeedDefault,
            editTool = uiState.bottomMenuItem,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp),
            onEditConfigChange = onPlayDirectionSelect,
        )
        drawBottomMenu(
            tool = uiState.bottomMenuItem,
            modifier = Modifier.fillMaxWidth(),
            onBottomMenuItemChange = remember { BottomMenuItemUpdater(this@editScreen) },
        )
    }

    // Drawn after the Column, so the dialog is shown over the edit content.
    if (uiState.isSaveDialogVisible) {
        showConvertDialog(
            duration = uiState.playbackDuration,
            isGif = uiState.isGifPreviewSupported,
            onConfirmButtonClick = onSaveInGalleryClick,
            onDismissRequest = onDismissSaveDialog,
        )
    }

    if (uiState.isDiscardChangesDialogVisible) {
        ShowConfirmDialog(
            onConfirmButtonClick = onDiscardChanges,
            onDismissRequest = onDismissDiscardChangesDialog,
        )
    }
}
