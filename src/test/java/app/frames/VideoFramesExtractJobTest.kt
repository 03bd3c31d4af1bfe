package app.frames

import android.app.Application
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.WindowManager
import app.appstate.CacheDirProvider
import app.appstate.StorageHelper
import app.media.MediaQueryHelper
import app.media.MediaStoreHelper
import app.util.Size2
import com.dalvavel.giftovideo.codec.ClippingInfo
import com.dalvavel.giftovideo.codec.ConvertFramesContainer
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.media.VideoInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.jcodec.api.SequenceEncoder
import org.jcodec.api.android.AndroidFrameGrab
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import timber.log.Timber
import java.io.File
import kotlin.math.abs

/**
 * The edit screen's video frames: a clip range of an MP4 comes out as frames at 10 per second,
 * scaled to the screen's longer side, each showing the video frame of its time.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The job needs only a context, so a plain Application hosts it.
@Config(application = Application::class, qualifiers = "w200dp-h300dp-mdpi")
class VideoFramesExtractJobTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * 2 s at 25 fps, 320x240; frame i is a flat grey of level 30 + 60 * (i % 4), so that
     * neighbouring frames stay apart through the lossy coding.
     */
    private fun makeVideo(file: File) {
        val encoder = SequenceEncoder.createSequenceEncoder(file, 25)
        for (i in 0 until 50) {
            val picture = Picture.create(320, 240, ColorSpace.RGB)
            // JCodec keeps RGB samples as signed bytes, value - 128.
            picture.getPlaneData(0).fill((level(i) - 128).toByte())
            encoder.encodeNativeFrame(picture)
        }
        encoder.finish()
    }

    private fun level(frame: Int) = 30 + 60 * (frame % 4)

    @Test
    fun extractsTheClipRangeAtTenFramesPerSecond() {
        // What FFmpegKit logs tells why an extraction failed.
        val log = StringBuilder()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                log.append(message).append('\n').append(t?.stackTraceToString() ?: "")
            }
        })
        val video = File(context.cacheDir, "clip.mp4").also { makeVideo(it) }
        val outputDir = File(context.cacheDir, "edit/0")
        val mediaRepository = MediaStoreHelper(
            context,
            Dispatchers.IO,
            Dispatchers.Default,
            Dispatchers.Main,
            StorageHelper(context),
            CacheDirProvider(context),
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager,
            MediaQueryHelper(context, CoroutineScope(Dispatchers.Default), Dispatchers.IO),
        )
        val extractor = VideoFramesExtractor(
            context,
            mediaRepository,
            Dispatchers.IO,
            Dispatchers.Default,
            Lazy<FirebaseCrashlytics> { throw AssertionError("the extraction reported a failure:\n$log") },
        )
        val input = EditInputData.Video(
            Uri.fromFile(video),
            VideoInfo(320, 240, 2000, 0, "video/avc"),
            ClippingInfo(startPositionMs = 500, endPositionMs = 1500),
        )
        val progress = Channel<Float>(Channel.CONFLATED)

        val result = runBlocking { extractor.extract(outputDir, input, progress) }

        assertNotNull(result)
        result!!
        // The screen is 300 px on its longer side, so 320x240 is scaled by 300 / 320.
        assertEquals(300, mediaRepository.maxSize)
        assertEquals(Size2(300, 225), result.renderResolution)
        assertEquals(Size2(320, 240), result.originalResolution)
        assertEquals(1000L, result.durationMs)
        val names = (1..10).map { String.format("frame_%04d.jpg", it) }
        assertEquals(names.map { File(outputDir, it).path }, result.editFrames.map { it.path })
        assertTrue(result.editFrames.all { it.delayMs == 100 })
        assertEquals(
            ConvertInputData.Images(300, 225, 1000, ConvertFramesContainer.Video(100, outputDir.path, names)),
            result.inputData,
        )
        assertEquals(1f, progress.tryReceive().getOrNull())

        // The source frames as JCodec decodes them, one after another.
        val decodedLevels = NIOUtils.readableChannel(video).use { channel ->
            val grab = AndroidFrameGrab.createAndroidFrameGrab(channel)
            generateSequence { grab.frameWithMetadata }.map { Color.red(it.bitmap.getPixel(160, 120)) }.toList()
        }
        assertEquals(50, decodedLevels.size)
        // The frame at time t shows the video frame that starts last before t + 50 ms: at 0.5 s
        // that is frame 13 (0.52 s), at 0.6 s frame 16, and so on.
        val expectedFrames = listOf(13, 16, 18, 21, 23, 26, 28, 31, 33, 36)
        result.editFrames.forEachIndexed { index, frame ->
            val bitmap = BitmapFactory.decodeFile(frame.path)
            assertEquals(300, bitmap.width)
            assertEquals(225, bitmap.height)
            val shown = Color.red(bitmap.getPixel(150, 112))
            val expected = decodedLevels[expectedFrames[index]]
            assertTrue(
                "frame ${index + 1}: level $shown, expected $expected; source levels $decodedLevels",
                abs(shown - expected) <= 3,
            )
        }
    }
}
