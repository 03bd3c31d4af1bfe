/*
 * Drains a channel of frames into PNG files by starting one child coroutine per frame in the
 * receiver scope. A permit counter is taken before each launch and given back when that save ends.
 * Once the channel is closed and empty, the results of every launched save are awaited. Each
 * result records success, bitmap size, write time and the frame's delay.
 */
package com.dalvavel.giftovideo.ui.camera

import android.os.SystemClock
import app.util.BitmapSaver
import app.util.Size2
import java.io.File
import java.util.concurrent.Semaphore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ReceiveChannel

// Saves every received frame into outputDir, with at most 5 saves running at once.
suspend fun CoroutineScope.executeTasksAsync(
    frames: ReceiveChannel<SelfieStickerViewModel.Frame>,
    outputDir: File
): List<SelfieStickerViewModel.Result> {
    val saves = mutableListOf<Deferred<SelfieStickerViewModel.Result>>()
    val semaphore = Semaphore(5)
    // The loop ends only when the producer side closes the channel; until then it suspends waiting
    // for frames.
    for (frame in frames) {
        // This blocks the calling thread, not just the coroutine, until a running save returns its
        // permit.
        semaphore.acquire()
        saves.add(
            async {
                val t0 = SystemClock.elapsedRealtime()

                // Zero-padding to four digits makes string order match index order, e.g. index 7
                // gives frame_0007.png.
                val filename = String.format("frame_%04d.png", frame.frameIndex)
                val targetFile = File(outputDir, filename)
                val success = BitmapSaver.saveToFile(frame.bitmap, targetFile)

                val t1 = SystemClock.elapsedRealtime()

                val resolution = Size2(frame.bitmap.width, frame.bitmap.height)
                val result = SelfieStickerViewModel.Result(
                    success = success,
                    resolution = resolution,
                    dirPath = outputDir.path,
                    filename = filename,
                    delayMs = frame.delayMs,
                    executionTimeMs = t1 - t0
                )
                semaphore.release()
                result
            }
        )
    }
    // Results come back in the order frames were received, not the order saves finished.
    return saves.awaitAll()
}
