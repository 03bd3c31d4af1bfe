/*
 * Extracts evenly spaced thumbnail frames from the fragment's video at the given width. After each
 * frame is added, it publishes a growing snapshot to timelineRange, so the timeline fills in step
 * by step. The media source is always released when the loop ends.
 */
package app.trim

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.Build

import com.dalvavel.giftovideo.ui.trim.TrimVideoViewModel

import kotlin.math.roundToInt

import kotlinx.coroutines.withContext

internal suspend fun TrimVideoViewModel.loadFrames(frameWidth: Float) {
    val frames = mutableListOf<Bitmap>()
    // If no media source is available, the function returns without publishing anything.
    val source = mediaRepository.acquireMediaSource(fragmentData.uri) ?: return
    try {
        for (i in 0 until trimConfig.frameCount) {
            // Frame i is taken at i * frameInterval ms, here in microseconds; for example, i=3 with
            // frameInterval=500 gives 1500000.
            val frameTimeUs = i * trimConfig.frameInterval * 1000
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // getScaledFrameAtTime is available from API 27
                source.getScaledFrameAtTime(
                    frameTimeUs,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                    frameWidth.roundToInt(),
                    frameWidth.roundToInt(),
                )
            } else {
                // Before API 27, the full-size frame is fetched and then scaled by hand.
                source.getFrameAtTime(frameTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?.let { rawFrame ->
                        val matrix = Matrix()
                        // The target rectangle keeps the frame's aspect ratio at the requested
                        // width. For example, a 1920x1080 frame with frameWidth 100 maps to
                        // 100x56.25.
                        matrix.setRectToRect(
                            RectF(0f, 0f, rawFrame.width.toFloat(), rawFrame.height.toFloat()),
                            RectF(0f, 0f, frameWidth, frameWidth * rawFrame.height / rawFrame.width),
                            Matrix.ScaleToFit.CENTER,
                        )
                        // The scaled copy replaces the raw frame, so the raw bitmap is recycled to
                        // free its memory right away.
                        Bitmap.createBitmap(rawFrame, 0, 0, rawFrame.width, rawFrame.height, matrix, false)
                            .also { rawFrame.recycle() }
                    }
            }
            // Loading stops at the first missing frame and the exception is recorded. Frames
            // already published stay in timelineRange.
            if (bitmap == null) {
                val message = "loadFrames: uri=${fragmentData.uri}, ${fragmentData.videoInfo} => frames not loaded"
                firebaseCrashlytics.get().recordException(IllegalStateException(message))
                break
            }

            // The list is changed and published on the main dispatcher. toList gives observers a
            // new list each time, instead of the list that keeps being mutated.
            withContext(mainDispatcher) {
                frames.add(bitmap)
                timelineRange.value = FramesCollection(frames.toList())
            }
        }
    } finally {
        // The source is released after a normal finish, a break or a cancellation.
        source.release()
    }
}
