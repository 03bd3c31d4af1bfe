package com.dalvavel.giftovideo.ui.trim

import android.os.Environment
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.trim.TimeRange
import app.trim.TrimConfig
import com.dalvavel.giftovideo.codec.ClippingInfo
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.media.VideoInfo
import com.dalvavel.giftovideo.ui.home.HomeEvent2
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import com.dalvavel.giftovideo.ui.select.VideoClickHandler
import com.dalvavel.giftovideo.ui.select.VideoSelectorFragment
import com.dalvavel.giftovideo.ui.select.VideoSelectorUiState
import com.android.providers.media.MediaProviderInstaller
import com.dalvavel.giftovideo.ui.select.SelectorTestActivity
import com.dalvavel.giftovideo.ui.select.SelectorTestApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import org.jcodec.api.SequenceEncoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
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
import shadows.ShadowMediaMetadataRetriever
import trim.TrimVideoFragmentArgs
import java.io.File
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = SelectorTestApp::class, shadows = [ShadowMediaMetadataRetriever::class])
class TrimVideoTest {

    /** A 4 s, 10 fps video whose frames get lighter one by one. */
    private fun makeVideo(file: File) {
        file.parentFile!!.mkdirs()
        val encoder = SequenceEncoder.createSequenceEncoder(file, 10)
        repeat(40) { index ->
            val picture = Picture.create(64, 48, ColorSpace.RGB)
            picture.getPlaneData(0).fill((index * 6 - 128).toByte())
            encoder.encodeNativeFrame(picture)
        }
        encoder.finish()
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
    fun pickedVideoTrimmedByTheHandlesIsSentOnNext() {
        FirebaseRemoteConfig.getInstance().defaultConfigsCache.put(
            ConfigContainer(JSONObject(mapOf("max_trimmed_video_duration" to "2")), Date(0), JSONArray(), JSONObject())
        )
        val root = Environment.getExternalStorageDirectory()
        makeVideo(File(root, "Movies/clip.mp4"))
        MediaProviderInstaller.install(RuntimeEnvironment.getApplication(), root)
        val activity = Robolectric.buildActivity(SelectorTestActivity::class.java).setup().get()
        val home = ViewModelProvider(activity)[HomeViewModel::class.java]

        // The video picker lists the clip; a tap reads its size and length and opens the trim screen.
        val picker = VideoSelectorFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, picker).commitNow()
        val video = waitFor {
            (picker.videoViewModel.uiState.value as? VideoSelectorUiState.Content)?.videos?.singleOrNull()
        }
        VideoClickHandler(picker)(video)
        val pick = waitFor { home.mutableFirstEvents.value?.getContentIfNotHandled() as? HomeEvent2.NavigateTrimVideo }
        val uri = pick.uri
        val videoInfo = pick.videoInfo
        assertEquals(VideoInfo(64, 48, 4000, 0, "video/mp4"), videoInfo)

        val fragment = TrimVideoFragment().apply {
            arguments = TrimVideoFragmentArgs.Builder(TrimVideoFragmentData(uri, videoInfo)).build().toBundle()
        }
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        val viewModel = fragment.trimVideoViewModel

        // A 2 s window over the 4 s video, with 6 thumbnails per window.
        assertEquals(TrimConfig(4000, 12, 333, 2000), viewModel.trimConfig)
        val frames = waitFor { viewModel.timelineRange.value.bitmaps.takeIf { it.size == 12 } }
        assertEquals(true, frames[11].getPixel(0, 0) != frames[0].getPixel(0, 0))

        TrimStartHandler(fragment)(0.25f)
        TrimEndHandler(fragment)(0.9f)
        assertEquals(TimeRange(500, 1300), viewModel.getSelectedRange())
        TrimPositionHandler(fragment)(1000L)
        ClippingUpdater(fragment)()

        // The toolbar shows Next while the trim screen shows.
        waitFor { fragment.homeViewModel.isLoading.value.takeIf { it } }
        fragment.homeViewModel.onNextClick()
        shadowOf(Looper.getMainLooper()).idle()
        val navigation = fragment.homeViewModel.mutableFirstEvents.value!!.getContentIfNotHandled()
        assertEquals(HomeEvent2.NavigateEdit(EditInputData.Video(uri, videoInfo, ClippingInfo(1500, 2800))), navigation)
        assertEquals(1500L, viewModel.player.currentMediaItem!!.clippingConfiguration.startPositionMs)
    }
}
