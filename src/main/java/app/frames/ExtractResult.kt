package app.frames

import app.util.Size2
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditFrame

/**
 * Holds the information after extracting GIF
 *
 * @param executionTimeMs the time spent to extract the frames in milliseconds
 * @param editFrames the list of extracted frames
 * @param renderResolution frames image resolution
 * @param originalResolution original GIF resolution
 * @param inputData source GIF file
 * @param durationMs total duration of visual part (frames) in milliseconds
 * @param minFrameDelayMs minimal duration of one frame part in milliseconds
 * @param maxFrameDelayMs maximum duration of one frame part in milliseconds
 * @param gifFileLengthKb the length of GIF file in kilobytes, or null
 * @param videoMimeType MIME type of the video, or null
 */
data class ExtractResult(
    val executionTimeMs: Long,
    val editFrames: List<EditFrame>,
    val renderResolution: Size2<Int>,
    val originalResolution: Size2<Int>,
    val inputData: ConvertInputData,
    val durationMs: Long,
    val minFrameDelayMs: Int,
    val maxFrameDelayMs: Int,
    val gifFileLengthKb: Int? = null,
    val videoMimeType: String? = null,
)
