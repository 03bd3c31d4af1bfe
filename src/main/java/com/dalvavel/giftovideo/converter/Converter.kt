/*
 * Runs GIF-to-video conversions on a coroutine scope: convert registers the listener and starts at
 * most one job per GIF path. The job runs encode on the default dispatcher and relays progress
 * from a channel as percent. When encoding ends, it clears the path and tells each registered
 * listener the outcome. encode builds the edit config from the request, opens the GIF, hands it to
 * VideoConverter and scans a successful output. The listener set is shared, so every listener
 * hears about every request.
 */
package com.dalvavel.giftovideo.converter

import android.content.Context
import app.codec.GifFrameRenderer
import app.codec.frames.GifFrameSource
import app.media.codec.AspectRatio
import app.media.codec.BackgroundColor
import app.media.codec.PlayDirection
import app.media.codec.ScaleMode
import com.dalvavel.giftovideo.ConvertRequest
import com.dalvavel.giftovideo.MediaScanner
import com.dalvavel.giftovideo.VideoCodec
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertDestination
import com.dalvavel.giftovideo.codec.EditConfig
import com.dalvavel.giftovideo.codec.controller.VideoConverter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.droidsonroids.gif.InputSource
import timber.log.Timber

/**
 * Converts GIFs for the older detail screen with the app's video converter, one conversion per
 * GIF at a time, and tells every listener how each goes. A finished video goes to the media store.
 * Used on the main thread.
 */
class Converter(
    private val context: Context,
    private val videoConverter: VideoConverter,
    private val scope: CoroutineScope,
) {

    /**
     * Listeners are called in the order they were added, each once. Callbacks iterate over a copy,
     * so a listener may remove itself while being called.
     */
    private val listeners = LinkedHashSet<ConvertListener>()

    /** The GIFs being converted. */
    private val converting = HashSet<String>()

    fun isConverting(gifPath: String): Boolean = gifPath in converting

    fun removeListener(listener: ConvertListener) {
        listeners.remove(listener)
    }

    /** Starts the conversion unless that GIF is converting already; the listener hears either. */
    fun convert(request: ConvertRequest, listener: ConvertListener) {
        listeners.add(listener)
        // A second request for a GIF that is already converting only adds its listener.
        if (!converting.add(request.gifPath)) return
        scope.launch(Dispatchers.Main) {
            // The channel is conflated, so a slow receiver sees only the latest value.
            val progress = Channel<Float>(Channel.CONFLATED)
            val progressJob = launch {
                // Fractions become whole percent, for example 0.34 becomes 34.
                for (p in progress) listeners.toList().forEach { it.onConvertProgress(request, (p * 100).toInt()) }
            }
            val success = try {
                withContext(Dispatchers.Default) { encode(request, progress) }
            } catch (e: Exception) {
                Timber.e(e)
                // Any exception from encoding counts as a failure.
                false
            }
            // Closing and joining the progress job lets the last progress reach listeners before
            // the finish callback.
            progress.close()
            progressJob.join()
            // The path is freed before listeners hear the result, so one of them can start the
            // same GIF again.
            converting.remove(request.gifPath)
            listeners.toList().forEach { it.onConvertFinished(request, success) }
        }
    }

    private suspend fun encode(request: ConvertRequest, progress: Channel<Float>): Boolean {
        val output = File(request.outputPath)
        output.parentFile?.mkdirs()
        // Any scale type other than FIT_CENTER is encoded as center crop.
        val scaleMode = when (request.scaleType) {
            VideoCodec.ScaleType.FIT_CENTER -> ScaleMode.FIT_CENTER
            else -> ScaleMode.CENTER_CROP
        }
        val config = ConvertConfig(
            EditConfig(AspectRatio.ORIGINAL, scaleMode, BackgroundColor.BLACK, PlayDirection.ORIGINAL, request.speed),
            ConvertDestination.Video(request.repeatsCount)
        )
        val source = GifFrameSource(InputSource.FileSource(File(request.gifPath)), null)
        source.open()
        val success = try {
            videoConverter.convert(GifFrameRenderer(source, config), source.frameRate(), output, progress).isSuccess
        } finally {
            // The GIF source is closed even when the conversion throws.
            source.close()
        }
        if (success) {
            // Only a finished video is handed to the media scanner.
            MediaScanner().scan(context, arrayOf(output.path))
        }
        return success
    }
}
