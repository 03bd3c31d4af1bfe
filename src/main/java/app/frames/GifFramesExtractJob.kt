/*
 * Decodes each frame of a GIF, scales it to a screen-fitted resolution and saves it as a PNG in a
 * freshly emptied directory, then returns the frames and timing as an ExtractResult. Decoding runs
 * in order on the caller, while scaling and saving run as async jobs on the logger's default
 * dispatcher, at most ten at once, filling a synchronized map keyed by frame index. Each failure
 * path is reported through GifErrorLogger and ends with null.
 */
package app.frames

import android.graphics.Bitmap
import android.os.SystemClock
import app.appstate.GifSizeReader
import app.codec.frames.GifFrameSource
import app.media.codec.SizeUtils
import app.util.BitmapSaver
import app.util.Size2
import com.dalvavel.giftovideo.codec.EditFrame
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.codec.ConvertInputData
import java.io.File
import java.util.Collections
import java.util.TreeMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Semaphore
import kotlin.math.roundToInt

/**
 * Coroutine for extracting frames from animated GIF input file
 *
 * 1) Prepare empty `outputDir`
 * 2) Read GIF file size
 * 3) Detect screen size (width) in pixels
 * 4) Decode and save all frames.
 * Frame image size is limited by detected screen size.
 * 5) Return extracted information
 *
 * @param gifErrorLogger provides the media repository and the dispatcher for saving frames, and reports failures
 * @param outputDir directory where result frames to be saved
 * @param inputGif input GIF to extract
 * @param progressFlow receives the extraction progress
 */
class GifFramesExtractJob(
    private val gifErrorLogger: GifErrorLogger,
    private val outputDir: File,
    private val inputGif: EditInputData.Gif,
    private val progressFlow: Channel<Float>
) {

    suspend fun extract(coroutineScope: CoroutineScope): ExtractResult? {
        timber.log.Timber.d("extract: outputDir=$outputDir, $inputGif")

        val startTimeMs = SystemClock.elapsedRealtime()

        // Children are deleted first because File.delete removes only empty directories; mkdirs
        // then recreates outputDir so no frames from an earlier run remain.
        outputDir.apply {
            if (isDirectory) {
                listFiles()?.forEach {
                    it.deleteRecursively()
                }
            }

            delete()

            mkdirs()
        }

        val gifFile = File(inputGif.gifPath)
        // Without header dimensions no sample size can be computed, so extraction stops before any
        // decoder is opened.
        val gifHeaderInfo = GifSizeReader.readGifSize(gifFile) ?: run {
            gifErrorLogger.logError("No GifHeaderInfo", inputGif, null, null)
            return null
        }

        val maxSize = gifErrorLogger.mediaRepository.getMaxScreenWidth()

        val sampleSize = gifErrorLogger.mediaRepository.calculateSampleSize(gifHeaderInfo.width, gifHeaderInfo.height, maxSize)
        // Constructor exceptions are logged and turned into null, so both failure cases share one
        // report and one null result.
        val gifFramesDecoder = try {
            GifFrameSource(pl.droidsonroids.gif.InputSource.FileSource(gifFile), sampleSize)
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            null
        } ?: run {
            gifErrorLogger.logError("GifFramesDecoder not created", inputGif, gifHeaderInfo, maxSize)
            return null
        }

        // Every frame is scaled to this one size, fitted from the decoder's reported dimensions
        // within maxSize.
        val renderResolution = SizeUtils.scaleToFit(gifFramesDecoder.width, gifFramesDecoder.height, maxSize)

        val savedFrames = Collections.synchronizedMap(mutableMapOf<Int, EditFrame>())
        // At most 10 frames are being scaled and saved at the same time
        val semaphore = Semaphore(10)
        val saveJobs = mutableListOf<Deferred<Unit>>()

        val gifDurationMs = gifFramesDecoder.durationMs
        // Starting at the extreme values lets the first frame's delay set both bounds; with zero
        // frames they stay at Int.MAX_VALUE and Int.MIN_VALUE.
        var minFrameDelayMs = Int.MAX_VALUE
        var maxFrameDelayMs = Int.MIN_VALUE

        var totalProgress = 0f
        var totalLastSentProgress = 0f
        for (frameIndex in 0..<gifFramesDecoder.frameCount) {
            val currentFrameDurationMs = (gifFramesDecoder.getFrameDuration(frameIndex) / 1000).toInt()

            val bitmap = gifFramesDecoder.getFrameBitmap(frameIndex)
            if (bitmap == null) {
                gifErrorLogger.logError("Error frameIndex=$frameIndex", inputGif, gifHeaderInfo, maxSize)
                // Pending saves are awaited before the decoder is closed and null is returned, so
                // no save job is still running; files already written stay in outputDir.
                saveJobs.awaitAll()
                gifFramesDecoder.close()
                return null
            }

            if (currentFrameDurationMs > maxFrameDelayMs) {
                maxFrameDelayMs = currentFrameDurationMs
            }
            if (currentFrameDurationMs < minFrameDelayMs) {
                minFrameDelayMs = currentFrameDurationMs
            }

            // Zero-padded four-digit names such as frame_0007.png sort in frame order up to 10000
            // frames.
            val frameFileName = String.format("frame_%04d.png", frameIndex)
            val frameFile = File(outputDir, frameFileName)

            val currentFrameIndex = frameIndex
            // Acquiring before launching suspends the decode loop while ten saves are in flight,
            // which bounds how many decoded bitmaps are held at once.
            semaphore.acquire()
            saveJobs += coroutineScope.async(gifErrorLogger.defaultDispatcher) {
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, renderResolution.width, renderResolution.height, true)
                if (BitmapSaver.saveToFile(scaledBitmap, frameFile)) {
                    // A failed save only logs a warning; the missing map entry is caught later by
                    // the frame-count check.
                    savedFrames[currentFrameIndex] = EditFrame(currentFrameDurationMs, frameFile.path)
                } else {
                    timber.log.Timber.w("extract: frameIndex=${currentFrameIndex} not saved")
                }

                bitmap.recycle()
                scaledBitmap.recycle()
                semaphore.release()
            }

            // Progress is sent only after a rise of at least 0.1: with 25 frames the third frame
            // sends 0.12, then the sixth sends 0.24; trySend never suspends the loop.
            totalProgress = (frameIndex + 1f) / gifFramesDecoder.frameCount
            if (totalProgress >= totalLastSentProgress + 0.1f) {
                progressFlow.trySend(totalProgress)
                totalLastSentProgress = totalProgress
            }
        }

        saveJobs.awaitAll()

        gifFramesDecoder.close()

        progressFlow.close(null)

        // TreeMap orders entries by frame index, undoing the completion order of the parallel save
        // jobs.
        val sortedEditFrames = TreeMap(savedFrames).values.toList()

        // Any frame that was not saved leaves a gap, so the whole result is rejected, even though
        // the progress channel is already closed.
        if (gifFramesDecoder.frameCount != sortedEditFrames.size) {
            gifErrorLogger.logError("Error framesCount: ${gifFramesDecoder.frameCount} => ${sortedEditFrames.size}", inputGif, gifHeaderInfo, maxSize)
            return null
        }

        val executionTimeMs = SystemClock.elapsedRealtime() - startTimeMs

        timber.log.Timber.d(
            "extract: executionTimeMs: ${executionTimeMs}ms, gifHeaderInfo: $gifHeaderInfo, maxSize: $maxSize, renderResolution=$renderResolution"
        )

        // gifFileLengthKb rounds to the nearest kilobyte: 1536 bytes gives 1.5, which rounds to 2.
        return ExtractResult(
            executionTimeMs = executionTimeMs,
            editFrames = sortedEditFrames,
            renderResolution = renderResolution,
            originalResolution = Size2(gifHeaderInfo.width, gifHeaderInfo.height),
            inputData = ConvertInputData.Gif(gifFile.path),
            durationMs = gifDurationMs,
            gifFileLengthKb = (gifFile.length() / 1024f).roundToInt(),
            minFrameDelayMs = minFrameDelayMs,
            maxFrameDelayMs = maxFrameDelayMs
        )
    }
}
