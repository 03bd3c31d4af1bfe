/*
 * Checks that a recorded sticker's frames can be read and describes them where they already lie
 * under framesData.dirPath; nothing is copied or written, and outputDir is only logged. Only the
 * first frame is decoded as a check, and the others are listed unread. Both resolutions come from
 * framesData, not from any decoded bitmap.
 */
package app.frames

import android.graphics.BitmapFactory
import android.os.SystemClock
import app.util.Size2 as Size
import com.dalvavel.giftovideo.codec.ConvertFramesContainer
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditFrame
import com.dalvavel.giftovideo.codec.EditInputData
import timber.log.Timber
import java.io.File

internal class SelfieStickerFramesExtractJob(
    private val sticker: EditInputData.SelfieSticker,
    private val outputDir: File,
    private val extractor: SelfieStickerFramesExtractor,
) {
    operator fun invoke(): ExtractResult? {
        val framesData = sticker.framesData
        val originalResolution = Size(framesData.width, framesData.height)
        val frames = framesData.frames
        val frameCount = frames.size
        Timber.d("extract: outputDir=$outputDir, originalResolution=$originalResolution, framesCount=$frameCount")
        val start = SystemClock.elapsedRealtime()

        val dir = File(framesData.dirPath)

        // Delays of 100, 100 and 150 ms give durationMs 350, minimum 100 and maximum 150. minOf,
        // maxOf and frames[0] throw on an empty frames list, so at least one frame is required.
        val durationMs = frames.sumOf { it.delayMs.toLong() }
        var minFrameDelayMs = frames.minOf { it.delayMs }
        var maxFrameDelayMs = frames.maxOf { it.delayMs }
        // Decoding the first frame verifies that the frames are readable
        val firstFrame = File(dir, frames[0].filename)
        val firstBitmap = BitmapFactory.decodeFile(firstFrame.path)
        // decodeFile returns null rather than throwing for a missing or undecodable file; the
        // report records whether the file exists, which tells those two cases apart.
        if (firstBitmap == null) {
            val message = "First frame not loaded, exists=${firstFrame.exists()}"
            val exception = IllegalStateException(
                "SELFIE_STICKER: originalResolution=$originalResolution, framesCount=$frameCount} => $message",
            )
            extractor.firebaseCrashlytics.get().recordException(exception)
            return null
        }
        // The bitmap served only as the check, so it is recycled at once.
        firstBitmap.recycle()

        val elapsed = SystemClock.elapsedRealtime() - start

        // Each edit frame keeps its own delay and points into dirPath, and the convert input gets
        // that directory and the frame list unchanged.
        return ExtractResult(
            executionTimeMs = elapsed,
            editFrames = frames.map { EditFrame(it.delayMs, File(dir, it.filename).path) },
            renderResolution = originalResolution,
            originalResolution = originalResolution,
            inputData = ConvertInputData.Images(
                originalResolution.width,
                originalResolution.height,
                durationMs,
                ConvertFramesContainer.SelfieSticker(framesData.dirPath, frames),
            ),
            durationMs = durationMs,
            minFrameDelayMs = minFrameDelayMs,
            maxFrameDelayMs = maxFrameDelayMs,
        )
    }
}
