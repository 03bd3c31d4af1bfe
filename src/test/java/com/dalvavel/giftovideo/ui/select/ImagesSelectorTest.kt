package com.dalvavel.giftovideo.ui.select

import android.os.Environment
import android.os.Looper
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.home.HomeEvent2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.Date
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = SelectorTestApp::class)
class ImagesSelectorTest {

    private fun <T : Any> waitFor(what: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun selectThreeMoveLastToFirstRemoveOneSubmitsThatOrder() {
        FirebaseRemoteConfig.getInstance().defaultConfigsCache.put(
            ConfigContainer(JSONObject(mapOf("max_selected_images_count" to "10")), Date(0), JSONArray(), JSONObject())
        )
        // Three photos on the shared storage, which the media provider stand-in lists.
        val root = Environment.getExternalStorageDirectory()
        listOf("a", "b", "c").forEach { name ->
            File(root, "Pictures/Trip/$name.png").apply { parentFile!!.mkdirs() }.also {
                ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", it)
            }
        }
        MediaProviderInstaller.install(RuntimeEnvironment.getApplication(), root)
        val activity = Robolectric.buildActivity(SelectorTestActivity::class.java).setup().get()
        val fragment = ImagesSelectorFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val viewModel = fragment.selectorViewModel

        val (a, b, c) = waitFor {
            (viewModel.uiState.value as? ImagesSelectorState.Content)?.images?.takeIf { it.size == 3 }
        }
        ImageSelectionHandler(fragment)(a)
        ImageSelectionHandler(fragment)(b)
        ImageSelectionHandler(fragment)(c)
        ImageMoveHandler(fragment)(2, 0)
        val strip = (viewModel.uiState.value as ImagesSelectorState.Content).selectedItems
        assertEquals(listOf(c.thumbUri, a.thumbUri, b.thumbUri), strip.map { it.uri })
        ImageRemoveHandler(fragment)(strip[1])

        val state = viewModel.uiState.value as ImagesSelectorState.Content
        assertEquals(listOf(null, "2", "1"), state.images.map { it.order })

        // The toolbar shows Next while photos are selected.
        waitFor { fragment.homeViewModel.isRefreshing.value.takeIf { it } }
        fragment.homeViewModel.onNextClick()
        shadowOf(Looper.getMainLooper()).idle()
        val navigation = fragment.homeViewModel.mutableFirstEvents.value!!.getContentIfNotHandled()
        assertEquals(HomeEvent2.NavigateEdit(EditInputData.Images(listOf(c.thumbUri, b.thumbUri))), navigation)
    }
}
