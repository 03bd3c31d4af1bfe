/*
 * Extracts a video, or a clipped part of it, into numbered JPEG frames and packages them as an
 * ExtractResult for editing and conversion. It clears and recreates the output directory, then
 * runs FFmpeg asynchronously at a fixed frame rate, downscaling so neither side exceeds the
 * repository's max size. While FFmpeg runs, progress goes into the channel as elapsed time divided
 * by the clipped duration. After FFmpeg finishes, the frame files are sorted by name, and the
 * first one is decoded only to learn the real output resolution. Each failure is reported through
 * owner.reportError and yields null.
 */
package app.frames

import android.graphics.BitmapFactory
import android.os.SystemClock
import app.frames.VideoFramesExtractor.Frame
import app.media.codec.DurationFormatter
import app.util.Size2
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.dalvavel.giftovideo.codec.ConvertFramesContainer
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditFrame
import com.dalvavel.giftovideo.codec.EditInputData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import java.io.File
import kotlin.coroutines.resume
import kotlin.math.roundToInt

class VideoFramesExtractJob(
    private val outputDir: File,
    private val video: EditInputData.Video,
    private val owner: VideoFramesExtractor,
    private val progress: Channel<Float>,
) {

    /**
     * Returns null when FFmpeg's return code is missing or not success, when no frames were
     * written, or when the first frame cannot be decoded.
     */
    suspend fun extract(): ExtractResult? {
        Logger.debug("extract: outputDir=$outputDir, $video")

        val executionTimeStart: Long = SystemClock.elapsedRealtime()

        // Remove old files
        if (outputDir.isDirectory) {
            // File.delete removes only empty directories, so the contents go first; the directory
            // is then deleted and recreated, so each run starts with no stale frames.
            outputDir.listFiles()?.forEach { it.deleteRecursively() }
        }
        outputDir.delete()

        // Create output dir
        outputDir.mkdirs()

        val videoInfo = video.videoInfo

        // A rotation of 90 or 270 swaps the sides, so a 1920x1080 stream tagged 90 gives an
        // original resolution of 1080x1920.
        val originalResolution = if (videoInfo.rotation == 90 || videoInfo.rotation == 270) {
            Size2(videoInfo.height, videoInfo.width)
        } else {
            Size2(videoInfo.width, videoInfo.height)
        }

        // Registers the content uri with FFmpegKit and returns a "saf:" input url
        val inputParameter = FFmpegKitConfig.getSafParameterForRead(owner.context, video.uri)

        val maxSize: Int = owner.mediaRepository.maxSize

        val videoDurationMs = videoInfo.durationMs
        val clippingInfo = video.clippingInfo
        val durationMs: Long = clippingInfo.getDurationMs(videoDurationMs)
        // 1000 / 10f is 100f, which rounds to 100 ms per frame.
        val frameDelayMs = (1000 / FRAMES_PER_SECOND).roundToInt()

        val cmd = buildString {
            append("-loglevel 0 ")
            append("-i $inputParameter")
            clippingInfo.startPositionMs?.let { startMs ->
                append(" -ss ${DurationFormatter.formatDuration(startMs)}")
            }
            clippingInfo.endPositionMs?.let { endMs ->
                append(" -to ${DurationFormatter.formatDuration(endMs)}")
            }
            // The factor min(1, maxSize/iw, maxSize/ih) fits the longer side within maxSize and
            // never upscales. For example, 1920x1080 with maxSize 480 gives 0.25 and frames of
            // 480x270. The %04d pattern zero-pads the frame numbers.
            append(
                " -vf \"scale=" +
                        "'min(1,min($maxSize/iw,$maxSize/ih))*iw'" +
                        ':' +
                        "'min(1,min($maxSize/iw,$maxSize/ih))*ih'" +
                        ",fps=$FRAMES_PER_SECOND\" -q:v 2 ${outputDir.path}/frame_%04d.jpg",
            )
        }

        Logger.debug("extractVideoFrames: $cmd")

        // The coroutine suspends until FFmpeg's completion callback resumes it with the session.
        // If the coroutine is cancelled, the FFmpeg session is cancelled too.
        val ffmpegTaskResult = suspendCancellableCoroutine<FFmpegSession> { continuation ->
            val session = FFmpegKit.executeAsync(
                cmd,
                { continuation.resume(it) },
                null,
                { statistics -> progress.trySend(statistics.time.toFloat() / durationMs) },
            )
            continuation.invokeOnCancellation { session.cancel() }
        }
        val returnCode = ffmpegTaskResult.returnCode

        // A missing return code is treated the same as a failure.
        if (returnCode == null || returnCode.value != ReturnCode.SUCCESS) {
            owner.reportError("returnCode=$returnCode", video, maxSize, outputDir)
            return null
        }

        // Load current dir composition
        val files = outputDir.listFiles()?.sortedWith(FileNameComparator())
        if (files.isNullOrEmpty()) {
            owner.reportError("No frames", video, maxSize, outputDir)
            return null
        }

        val frames = files.map { Frame(it.name) }

        val firstFrameName = frames[0].filename
        val firstFrame = File(outputDir, firstFrameName)

        // Only the dimensions are needed, so the bitmap is recycled as soon as its size has been
        // read.
        val renderResolution: Size2<Int>? = BitmapFactory
            .decodeFile(firstFrame.path)
            ?.run {
                Size2(width, height).also {
                    recycle()
                }
            }

        if (renderResolution == null) {
            owner.reportError("First frame not loaded, exists=${firstFrame.exists()}", video, maxSize, outputDir)
            return null
        }

        val executionTimeRealtime = SystemClock.elapsedRealtime() - executionTimeStart
        Logger.debug(
            "extract: executionTimeMs: ${executionTimeRealtime}ms, maxSize: $maxSize, renderResolution=$renderResolution, originalResolution=$originalResolution"
        )

        val outputDirPath = outputDir.path
        // With a fixed frame rate, every frame gets the same delay, which is why the minimum and
        // maximum frame delays passed below are equal.
        val editFrames = frames.map {
            EditFrame(frameDelayMs, File(outputDirPath, it.filename).path)
        }
        val containerFiles = frames.map { it.filename }

        return ExtractResult(
            executionTimeMs = executionTimeRealtime,
            editFrames = editFrames,
            renderResolution = renderResolution,
            originalResolution = originalResolution,
            inputData = ConvertInputData.Images(
                width = renderResolution.width,
                height = renderResolution.height,
                durationMs = durationMs,
                framesContainer = ConvertFramesContainer.Video(
                    frameDelayMs = frameDelayMs,
                    dirPath = outputDirPath,
                    filenames = containerFiles,
                )
            ),
            durationMs = durationMs,
            minFrameDelayMs = frameDelayMs,
            maxFrameDelayMs = frameDelayMs,
            videoMimeType = videoInfo.mimeType,
        )
    }

    private class FileNameComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return o1.name.compareTo(o2.name)
        }
    }

    companion object {
        /**
         * This rate drives both FFmpeg's fps filter and the derived per-frame delay.
         */
        private const val FRAMES_PER_SECOND = 10f
    }
}
