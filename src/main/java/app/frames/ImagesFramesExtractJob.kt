/*
 * Loads each selected image as a scaled bitmap, writes it into a freshly emptied output directory
 * as a numbered JPEG or PNG frame, and describes the saved frames as a slideshow in which each
 * frame lasts one second. Images are decoded one at a time on the caller's coroutine, while the
 * writes run in async children on workDispatcher, throttled by a semaphore and joined before the
 * result is built. Saved frames, scaled sizes and source sizes go into synchronized collections
 * because those children write to them concurrently. Progress is sent while images load, and the
 * channel is closed once every write has finished.
 */
package app.frames

import android.graphics.Bitmap
import android.os.Build
import android.os.SystemClock
import app.media.codec.SizeUtils
import app.util.BitmapSaver
import bitmap.Api28BitmapLoader
import bitmap.LegacyBitmapLoader
import app.util.Size2 as Size
import com.dalvavel.giftovideo.codec.ConvertFramesContainer
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditFrame
import com.dalvavel.giftovideo.codec.EditInputData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Semaphore
import timber.log.Timber
import java.io.File
import java.util.Collections

internal class ImagesFramesExtractJob(
    private val images: EditInputData.Images,
    private val outputDir: File,
    private val extractor: ImagesFramesExtractor,
    private val progressFlow: Channel<Float>,
) {
    /**
     * Every write is launched in coroutineScope and awaited here, so the scope must stay active
     * until this returns; returns null, after reporting to Crashlytics, when no image was saved.
     */
    suspend fun invoke(coroutineScope: CoroutineScope): ExtractResult? {
        val urisCount = images.uris.count()
        Timber.d("extract: outputDir=$outputDir, urisCount=$urisCount")
        val start = SystemClock.elapsedRealtime()

        // Empties and recreates outputDir so the run starts with no frame files left from an
        // earlier run.
        if (outputDir.isDirectory) {
            outputDir.listFiles()?.forEach { it.deleteRecursively() }
        }
        outputDir.delete()
        outputDir.mkdirs()

        val maxSize = extractor.mediaRepository.maxSize

        // Keyed by input index so frames that finish out of order can be put back in input order
        // at the end; the linked map by itself would keep completion order.
        val frames: MutableMap<Int, ImagesFramesExtractor.Frame> =
            Collections.synchronizedMap(LinkedHashMap<Int, ImagesFramesExtractor.Frame>())
        val resolutions = Collections.synchronizedList(ArrayList<Size<Int>>())
        val originalResolutions = Collections.synchronizedList(ArrayList<Size<Int>>())
        val jobs = mutableListOf<Deferred<Unit>>()
        // Limits how many decoded bitmaps are being written at the same time
        val semaphore = Semaphore(10)

        val pngFileFormat = "frame_%04d.png"
        val jpegFileFormat = "frame_%04d.jpg"

        val frameDelayMs = 1_000

        var lastProgress = 0f
        images.uris.forEachIndexed { frameIndex, uri ->
            val scaledBitmapResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Api28BitmapLoader.load(extractor.context, uri, maxSize)
            } else {
                LegacyBitmapLoader.load(extractor.context, uri, maxSize)
            }
            // An unreadable image is skipped with no progress update, but its index still counts
            // in file names and later progress, e.g. with index 1 skipped the files are frame_0000
            // and frame_0002.
            if (scaledBitmapResult == null) {
                return@forEachIndexed
            }

            // Only JPEG sources are re-encoded as JPEG, at quality 80; every other type is saved
            // as PNG through BitmapSaver.
            val isJpeg = scaledBitmapResult.mimeType == "image/jpeg"
            val fileFormat = if (isJpeg) jpegFileFormat else pngFileFormat
            val fileName = String.format(fileFormat, frameIndex)
            val file = File(outputDir, fileName)

            // Suspends the loop while ten writes are pending; the next image is decoded before
            // this call, so up to eleven decoded bitmaps can be held at once. Each path of the
            // async block recycles its bitmap and releases one permit.
            semaphore.acquire()

            jobs += coroutineScope.async(extractor.workDispatcher) {
                val saved = if (isJpeg) {
                    val stream = try {
                        file.outputStream()
                    } catch (e: Exception) {
                        Timber.w(e)
                        Timber.w("extract: frameIndex=$frameIndex not saved")
                        scaledBitmapResult.bitmap.recycle()
                        semaphore.release()

                        return@async
                    }
                    // use closes the stream even when compress throws; a thrown or false compress
                    // makes saved false, so that frame is dropped like any other failed write.
                    stream.use { outputStream ->
                        try {
                            val result = scaledBitmapResult.bitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                80,
                                outputStream,
                            )
                            outputStream.flush()
                            result
                        } catch (e: Exception) {
                            Timber.w(e)
                            false
                        }
                    }
                } else {
                    BitmapSaver.saveToFile(scaledBitmapResult.bitmap, file)
                }
                if (saved) {
                    frames[frameIndex] = ImagesFramesExtractor.Frame(
                        originalUri = uri,
                        path = file.path,
                    )
                    // These lists fill in completion order, not input order; the sizes are read
                    // before the bitmap is recycled below.
                    resolutions += Size(
                        scaledBitmapResult.bitmap.width,
                        scaledBitmapResult.bitmap.height,
                    )
                    originalResolutions += scaledBitmapResult.originalSize
                    scaledBitmapResult.bitmap.recycle()
                    semaphore.release()
                } else {
                    Timber.w("extract: frameIndex=$frameIndex not saved")
                    scaledBitmapResult.bitmap.recycle()
                    semaphore.release()
                }
            }

            // Progress is only reported in steps of at least 10%
            val progress = (frameIndex + 1).toFloat() / urisCount
            // With 25 URIs, index 2 gives 0.12 and is sent, index 4 gives 0.20 and is not, index 5
            // gives 0.24 and is sent. A final 1.0 is sent only when the last report was at or
            // below 0.9. trySend never suspends the loop, and a value the channel cannot take at
            // once is dropped.
            if (progress >= lastProgress + 0.1f) {
                progressFlow.trySend(progress)
                lastProgress = progress
            }
        }

        jobs.awaitAll()
        // Closed only after every write is done, and before the empty check, so the channel is
        // closed on the null path as well.
        progressFlow.close()

        // Sorting by index restores input order, e.g. completions 2, 0, 1 give frames 0, 1, 2.
        val validFrames = frames.toSortedMap().values.toList()
        if (validFrames.isEmpty()) {
            val outputDirExists = outputDir.exists()
            val exception = IllegalStateException(
                "IMAGES: urisCount=$urisCount, maxSize=$maxSize, outputDir=$outputDir, exists=$outputDirExists => No frames",
            )
            extractor.firebaseCrashlytics.get().recordException(exception)
            return null
        }
        val validSize = SizeUtils.maxSizeOf(resolutions)
        val validOriginalSize = SizeUtils.maxSizeOf(originalResolutions)
        // Every frame lasts 1000 ms, so seven saved frames give 7000 ms; the same delay is
        // reported as both minimum and maximum below.
        val validDurationMs = (frameDelayMs * validFrames.size).toLong()

        val elapsed = SystemClock.elapsedRealtime() - start

        Timber.d(
            "extract: executionTimeMs: $elapsed" +
                "ms, maxSize: $maxSize, " +
                "renderResolution=${validSize}, " +
                "originalResolution=${validOriginalSize}, " +
                "framesCount: $urisCount => ${validFrames.size}",
        )
        // editFrames point at the written files in outputDir, while the convert input carries the
        // source URIs of the saved frames in input order.
        return ExtractResult(
            executionTimeMs = elapsed,
            editFrames = validFrames.map { EditFrame(frameDelayMs, it.path) },
            renderResolution = validSize,
            originalResolution = validOriginalSize,
            inputData = ConvertInputData.Images(
                validOriginalSize.width,
                validOriginalSize.height,
                validDurationMs,
                ConvertFramesContainer.Images(
                    frameDelayMs,
                    validFrames.map { it.originalUri },
                ),
            ),
            durationMs = validDurationMs,
            minFrameDelayMs = frameDelayMs,
            maxFrameDelayMs = frameDelayMs,
        )
    }
}
