package com.dalvavel.giftovideo.ui.select

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = SelectorTestApp::class)
class ImagesSelectorTest {

    /** The device's photos as the media store lists them. */
    class PhotosProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
            val cursor = MatrixCursor(arrayOf("_id", "_data", "_size", "width", "height", "mime_type", "bucket_id", "bucket_display_name"))
            if (uri.pathSegments.getOrNull(1) == "images") {
                listOf("a", "b", "c").forEachIndexed { index, name ->
                    cursor.addRow(arrayOf<Any?>(index + 1L, "/sdcard/DCIM/$name.jpg", 1000L, 640, 480, "image/jpeg", 7L, "DCIM"))
                }
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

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
        Robolectric.setupContentProvider(PhotosProvider::class.java, "media")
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
