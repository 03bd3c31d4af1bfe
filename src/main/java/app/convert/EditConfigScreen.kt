/*
 * Shows the edit control for the selected tool and reports each edit as a whole new EditConfig.
 * Each branch reads one field of the current config. Its change callback copies the config with
 * only that field replaced. The caller must store the config it receives and recompose with it, or
 * the edit is lost. With no tool selected, the box stays empty.
 */
package app.convert

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Box
import com.dalvavel.giftovideo.codec.EditConfig
import app.calverel.EditTool

@Composable
fun EditConfigContent(
    editConfig: EditConfig,
    minSpeed: Float,
    maxSpeed: Float,
    editTool: EditTool?,
    modifier: Modifier = Modifier,
    onEditConfigChange: (EditConfig) -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Only one picker shows at a time, and choosing another tool swaps the whole control.
        when (editTool) {
            EditTool.ASPECT_RATIO -> {
                // For example, a new aspect ratio calls copy(aspectRatio = it). This keeps
                // scaleType, bgColor, speed and playDirection from this recomposition's
                // editConfig.
                AspectRatioPicker(
                    aspectRatio = editConfig.aspectRatio,
                    modifier = Modifier.fillMaxWidth(),
                    onAspectRatioChange = {
                        onEditConfigChange(editConfig.copy(aspectRatio = it))
                    }
                )
            }

            EditTool.SCALE_TYPE -> {
                ScaleModePicker(
                    selectedScaleType = editConfig.scaleType,
                    modifier = Modifier.fillMaxWidth(),
                    onScaleTypeChange = {
                        onEditConfigChange(editConfig.copy(scaleType = it))
                    }
                )
            }

            EditTool.BG_COLOR -> {
                BackgroundColorPicker(
                    bgColor = editConfig.bgColor,
                    modifier = Modifier.fillMaxWidth(),
                    onBgColorChange = {
                        onEditConfigChange(editConfig.copy(bgColor = it))
                    }
                )
            }

            // The slider range comes from the caller, not the config. With 0.1 to 5.0, a move to
            // 2.0 reports copy(speed = 2.0).
            EditTool.SPEED -> {
                SpeedSlider(
                    speed = editConfig.speed,
                    minSpeed = minSpeed,
                    maxSpeed = maxSpeed,
                    modifier = Modifier.fillMaxWidth(),
                    onSpeedChange = {
                        onEditConfigChange(editConfig.copy(speed = it))
                    }
                )
            }

            EditTool.PLAY_DIRECTION -> {
                PlayDirectionSelector(
                    playDirection = editConfig.playDirection,
                    modifier = Modifier.fillMaxWidth(),
                    onPlayDirectionChange = {
                        onEditConfigChange(editConfig.copy(playDirection = it))
                    }
                )
            }

            null -> {
                // No tool selected, show nothing
            }
        }
    }
}
