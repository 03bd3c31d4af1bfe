package com.dalvavel.giftovideo.ui.convert

import android.os.Environment
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.UserDriver
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.edit.CalveRelFragment
import com.dalvavel.giftovideo.ui.edit.CalveRelUiState
import com.dalvavel.giftovideo.ui.home.HomeEvent2
import app.media.codec.ConvertResult
import app.media.codec.PlayDirection
import event.Event
import org.jcodec.common.io.NIOUtils
import org.jcodec.containers.mp4.demuxer.MP4Demuxer
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageTypeSpecifier
import javax.imageio.metadata.IIOMetadataNode

/** A GIF from its detail screen through the edit screen and the convert screen to a saved MP4. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GifToVideoTest {

    private val user = UserDriver()

    @After
    fun tearDown() = user.close()

    /** Writes [frames] frames of 40x30, each shown [delayMs] ms, lighter one by one. */
    private fun writeGif(file: File, frames: Int, delayMs: Int) {
        file.parentFile!!.mkdirs()
        val writer = ImageIO.getImageWritersByFormatName("gif").next()
        ImageIO.createImageOutputStream(file).use { out ->
            writer.output = out
            writer.prepareWriteSequence(null)
            repeat(frames) { i ->
                val image = BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)
                val grey = 20 + i * 20
                for (y in 0 until 30) for (x in 0 until 40) image.setRGB(x, y, (grey shl 16) or (grey shl 8) or grey)
                val metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null)
                val format = metadata.nativeMetadataFormatName
                val tree = metadata.getAsTree(format) as IIOMetadataNode
                val control = IIOMetadataNode("GraphicControlExtension").apply {
                    setAttribute("disposalMethod", "none")
                    setAttribute("userInputFlag", "FALSE")
                    setAttribute("transparentColorFlag", "FALSE")
                    setAttribute("delayTime", (delayMs / 10).toString())
                    setAttribute("transparentColorIndex", "0")
                }
                tree.appendChild(control)
                metadata.setFromTree(format, tree)
                writer.writeToSequence(IIOImage(image, null, metadata), null)
            }
            writer.endWriteSequence()
        }
    }

    @Test
    fun editedGifConvertsToASavedVideo() {
        val root = Environment.getExternalStorageDirectory()
        val gif = File(root, "Pictures/Funny/cat.gif")
        writeGif(gif, 10, 100)
        MediaProviderInstaller.install(RuntimeEnvironment.getApplication(), root)
        val activity = user.start()

        // The detail screen's edit button posts this.
        activity.viewModel.mutableFirstEvents.value = Event(HomeEvent2.NavigateEdit(EditInputData.Gif(gif.path)))
        val edit = user.waitFor { with(user) { activity.shown() } as? CalveRelFragment }
        val content = user.waitFor { edit.viewModel.configState.value as? CalveRelUiState.Content }
        assertEquals(10, content.framePaths.size)

        // The play direction tool, then reversed.
        val before = user.waitFor { user.iconButtons().takeIf { it.size >= 5 } }
        user.tap(before.last())
        val directions = user.waitFor { user.iconButtons().filter { node -> before.none { it.id == node.id } }.takeIf { it.size == 4 } }
        user.tap(directions[1])
        val reversed = edit.viewModel.configState.value as CalveRelUiState.Content
        assertEquals(PlayDirection.REVERSED, reversed.editConfig.playDirection)
        assertEquals(content.framePaths.reversed(), reversed.framePaths)

        user.tap("Save")
        user.tap("Convert")
        val convert = user.waitFor { with(user) { activity.shown() } as? GifConvertFragment }
        val done = user.waitFor(60) { convert.viewModel.state.value as? ConvertScreenState.Idle }
        val video = done.result as ConvertResult.Video
        user.waitFor { user.find("Done") }

        // The saved MP4 holds the ten frames, one second in all.
        val path = activity.contentResolver.query(video.uri, arrayOf("_data"), null, null, null)!!.use {
            it.moveToFirst(); it.getString(0)
        }
        val track = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(File(path))).videoTrack
        assertEquals(10, track.meta.totalFrames)
        assertEquals(1.0, track.meta.totalDuration, 0.05)
    }
}
