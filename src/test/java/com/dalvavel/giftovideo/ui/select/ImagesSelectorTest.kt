/*
 * Drives the photo picker reached from the home screen's add menu, with UserDriver starting
 * HomeActivity and polling for screens. openPicker() writes three 16×16 single-colour PNGs to
 * Pictures/Trip, indexes them, posts NavigateGallery and waits for ImagesSelectorFragment.
 * images() then waits until the picker state lists all three. Selecting, moving and removing go
 * through the same handler objects the screen calls. The first test follows the chosen order into
 * the edit screen's input data.
 */
package com.dalvavel.giftovideo.ui.select

import org.junit.Before
import testing.resetComposeMainDispatcher
import android.os.Environment
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.UserDriver
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.edit.CalveRelFragment
import com.dalvavel.giftovideo.ui.edit.CalveRelUiState
import com.dalvavel.giftovideo.ui.home.HomeActivity
import com.dalvavel.giftovideo.ui.home.HomeEvent
import event.Event
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The home screen's "from images": pick photos, order them, and edit them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagesSelectorTest {

    @Before
    fun resetCompose() = resetComposeMainDispatcher()

    /**
     * One driver per test instance; tearDown closes it after each test.
     */
    private val user = UserDriver()

    @After
    fun tearDown() = user.close()

    /** Three photos on the shared storage, red, green and blue; opens the photo picker on them. */
    private fun openPicker(): Pair<HomeActivity, ImagesSelectorFragment> {
        val root = Environment.getExternalStorageDirectory()
        listOf("a" to 0xff0000, "b" to 0x00ff00, "c" to 0x0000ff).forEach { (name, rgb) ->
            val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
            // Fills every pixel, so each image is one solid colour.
            for (y in 0 until 16) for (x in 0 until 16) image.setRGB(x, y, rgb)
            ImageIO.write(image, "png", File(root, "Pictures/Trip/$name.png").apply { parentFile!!.mkdirs() })
        }
        // Install runs after the writes so the picker's scan sees all three images.
        MediaProviderInstaller.install(RuntimeEnvironment.getApplication(), root)
        val activity = user.start()
        // The add button's "from images" entry posts this.
        activity.viewModel.events.value = Event(HomeEvent.NavigateGallery)
        // shown() is a member extension of UserDriver, so it needs with(user).
        val picker = user.waitFor { with(user) { activity.shown() } as? ImagesSelectorFragment }
        return activity to picker
    }

    /**
     * Returns the list only once it holds exactly three, so the callers' (a, b, c) destructuring
     * always finds its elements.
     */
    private fun ImagesSelectorFragment.images() = user.waitFor {
        (selectorViewModel.uiState.value as? ImagesSelectorState.Content)?.images?.takeIf { it.size == 3 }
    }

    @Test
    fun threePhotosReorderedAndOneRemovedReachTheEditScreenInThatOrder() {
        val (activity, picker) = openPicker()
        val (a, b, c) = picker.images()
        // Selects in the order a, b, c, which makes the strip [a, b, c].
        listOf(a, b, c).forEach { ImageSelectionHandler(picker)(it) }
        // Moves the item at position 2 to position 0, so [a, b, c] becomes [c, a, b].
        ImageMoveHandler(picker)(2, 0)
        val strip = (picker.selectorViewModel.uiState.value as ImagesSelectorState.Content).selectedItems
        assertEquals(listOf(c.thumbUri, a.thumbUri, b.thumbUri), strip.map { it.uri })
        // Removing strip[1], which is a, leaves [c, b].
        ImageRemoveHandler(picker)(strip[1])

        with(user) { activity.tapNext() }
        val edit = user.waitFor { with(user) { activity.shown() } as? CalveRelFragment }
        // The edit screen receives the URIs in strip order: c, then b.
        assertEquals(EditInputData.Images(listOf(c.thumbUri, b.thumbUri)), edit.viewModel.fragmentData.inputData)
        // Frames are prepared from the images, which can be slow; there is one frame path per
        // picked image.
        val content = user.waitFor(60) { edit.viewModel.configState.value as? CalveRelUiState.Content }
        assertEquals(2, content.framePaths.size)
    }

    /** Needs no pixels; its own sandbox keeps the screens of the test above from sharing it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun pastTheMaximumTheTapIsIgnored() {
        // Caps the selection at 2 before the picker opens, so the third tap, on c, changes
        // nothing.
        user.remoteConfig("max_selected_images_count" to 2)
        val (_, picker) = openPicker()
        val (a, b, c) = picker.images()
        listOf(a, b, c).forEach { ImageSelectionHandler(picker)(it) }
        val state = picker.selectorViewModel.uiState.value as ImagesSelectorState.Content
        assertEquals(listOf(a.thumbUri, b.thumbUri), state.selectedItems.map { it.uri })
        // The ignored image gets no order.
        assertEquals(null, state.images[2].order)
    }
}
