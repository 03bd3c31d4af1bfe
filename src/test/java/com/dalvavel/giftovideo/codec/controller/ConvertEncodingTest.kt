/*
 * Writes four solid-colour PNGs, opens them as an ImagesFrameSource, and renders them through
 * GifFrameRenderer into two encoders: VideoConverter for an MP4 and GifEncoder for a GIF. Each
 * test opens its own source, encodes, closes the source, then reads the file back with JCodec or
 * ImageIO. The checks cover output size, frame count, the centre colour of each frame and the
 * frame timing. Colours are compared per channel with a tolerance, allowing for the colour loss of
 * both formats.
 */
package com.dalvavel.giftovideo.codec.controller

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import app.codec.GifFrameRenderer
import app.codec.controller.GifEncoder
import app.codec.frames.ImagesFrameSource
import app.media.codec.AspectRatio
import app.media.codec.BackgroundColor
import app.media.codec.PlayDirection
import app.media.codec.ScaleMode
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertDestination
import com.dalvavel.giftovideo.codec.ConvertFramesContainer
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditConfig
import config.FirebaseRemoteConfigHolder
import dagger.Lazy
import java.io.File
import javax.imageio.ImageIO
import javax.imageio.metadata.IIOMetadataNode
import kotlin.math.abs
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.jcodec.api.FrameGrab
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.containers.mp4.demuxer.MP4Demuxer
import org.jcodec.scale.ColorUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Four 100x60 images, each shown for 100 ms, go through the renderer to an MP4 (JCodec, as no
 * MediaCodec encoder exists here) and to a GIF, which are then read back. The encoders need no
 * part of the app's graph, so a plain Application hosts them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class ConvertEncodingTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Frame i of the source is colors[i]; the expected colours in both tests are read from this
     * order.
     */
    private val colors = intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)

    private fun openSource(): ImagesFrameSource {
        val uris = colors.mapIndexed { i, color ->
            val bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(color)
            val file = tmp.newFile("frame_$i.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            Uri.fromFile(file)
        }
        // The arguments are width, height and a total of 400 ms, which is 4 frames of 100 ms each;
        // the container holds the per-frame 100 and the PNG URIs in order.
        val input = ConvertInputData.Images(100, 60, 400, ConvertFramesContainer.Images(100, uris))
        // The source is opened here, before any renderer reads it; each test closes it after
        // encoding.
        return ImagesFrameSource(RuntimeEnvironment.getApplication(), input).apply { open() }
    }

    /**
     * The edit settings stay fixed at original aspect and direction, fit-centre and a black
     * background, so only the destination differs between the two tests.
     */
    private fun config(destination: ConvertDestination) = ConvertConfig(
        EditConfig(AspectRatio.ORIGINAL, ScaleMode.FIT_CENTER, BackgroundColor.BLACK, PlayDirection.ORIGINAL, 1f),
        destination,
    )

    /**
     * The largest channel difference must be at most 40. For example, red FF0000 read back as
     * (230, 20, 10) gives a difference of 25 and passes.
     */
    private fun assertColorNear(expected: Int, r: Int, g: Int, b: Int) {
        val delta = maxOf(abs(Color.red(expected) - r), abs(Color.green(expected) - g), abs(Color.blue(expected) - b))
        assertTrue("expected ${Integer.toHexString(expected)}, got ($r, $g, $b)", delta <= 40)
    }

    @Test
    fun videoDestinationWritesAnMp4ThatJcodecReadsBack() = runBlocking {
        val source = openSource()
        val renderer = GifFrameRenderer(source, config(ConvertDestination.Video(repeatsCount = 2)))
        val output = File(tmp.root, "out.mp4")
        // The Lazy throws if it is ever used, so a failure the converter tries to report ends the
        // test at that point.
        val converter = VideoConverter(FirebaseRemoteConfigHolder(), Lazy { error("no failure is reported") })
        val progress = Channel<Float>(Channel.UNLIMITED)

        val result = converter.convert(renderer, source.frameRate(), output, progress)
        source.close()

        assertTrue(result.toString(), result.isSuccess)
        // Video output is at least 176 pixels high and aligned to 16: 100x60 becomes 304x176.
        assertEquals(304, renderer.outputWidth)
        assertEquals(176, renderer.outputHeight)
        // The demuxer reads the frame count and the coded size from the track header without
        // decoding any frame.
        val track = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(output)).videoTracks[0]
        val meta = track.meta
        // 4 frames of 100 ms, played twice, at 10 fps.
        assertEquals(8, meta.totalFrames)
        assertEquals(304, meta.videoCodecMeta.size.width)
        assertEquals(176, meta.videoCodecMeta.size.height)

        val grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(output))
        for (i in 0 until 8) {
            val frame = grab.nativeFrame
            val rgb = Picture.create(frame.width, frame.height, ColorSpace.RGB)
            // Decoded frames come out in the codec's colour space and are turned into RGB before
            // sampling.
            ColorUtil.getTransform(frame.color, ColorSpace.RGB).transform(frame, rgb)
            // The centre pixel, R G B bytes stored from -128.
            val at = (frame.height / 2 * frame.width + frame.width / 2) * 3
            val data = rgb.getPlaneData(0)
            // For 304x176 the index is (88 × 304 + 152) × 3 = 80712. Frame i should show colors[i
            // % 4], so frames 4 to 7 repeat the first pass.
            assertColorNear(colors[i % 4], data[at] + 128, data[at + 1] + 128, data[at + 2] + 128)
        }
        // This drains every queued progress value without suspending; only the last, which must be
        // 1, is checked.
        val reported = generateSequence { progress.tryReceive().getOrNull() }.toList()
        assertEquals(1f, reported.last(), 0.001f)
    }

    @Test
    fun gifDestinationWritesAGifWithEveryFrame() = runBlocking {
        val source = openSource()
        val renderer = GifFrameRenderer(source, config(ConvertDestination.Gif))
        val output = File(tmp.root, "out.gif")

        // GIF output keeps the source size of 100x60, with none of the video's height minimum or
        // alignment.
        val result = GifEncoder.encode(renderer, output, Channel(Channel.UNLIMITED))
        source.close()

        assertTrue(result.toString(), result.isSuccess)
        val reader = ImageIO.getImageReadersByFormatName("gif").next()
        ImageIO.createImageInputStream(output).use { stream ->
            reader.input = stream
            // getNumImages(true) scans the whole stream, so it counts every frame that was
            // written.
            assertEquals(4, reader.getNumImages(true))
            for (i in 0 until 4) {
                val image = reader.read(i)
                assertEquals(100, image.width)
                assertEquals(60, image.height)
                val argb = image.getRGB(50, 30)
                assertColorNear(colors[i], (argb shr 16) and 0xFF, (argb shr 8) and 0xFF, argb and 0xFF)
                val control = (reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0") as IIOMetadataNode)
                    .getElementsByTagName("GraphicControlExtension").item(0) as IIOMetadataNode
                // GIF delays are in hundredths of a second, so "10" is the 100 ms each image was
                // given.
                assertEquals("10", control.getAttribute("delayTime"))
            }
        }
    }
}
