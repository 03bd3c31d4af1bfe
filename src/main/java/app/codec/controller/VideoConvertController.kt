package app.codec.controller

import android.content.Context
import app.appstate.CacheDirProvider
import app.media.MediaStoreHelper
import app.media.codec.ConvertResult
import app.prefs.PreferenceStore
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.controller.VideoConverter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext

/**
 * Converts a GIF or an image list to an MP4 saved in the device's Movies, through VideoConverter.
 * The steps are in VideoConvertJob; this controller runs them on its dispatcher.
 */
class VideoConvertController(
    context: Context,
    appFilesProvider: CacheDirProvider,
    private val dispatcher: CoroutineDispatcher,
    val mediaRepository: MediaStoreHelper,
    val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
    val prefs: PreferenceStore,
    val videoConverter: VideoConverter,
) : ConvertController(context, appFilesProvider, firebaseCrashlytics) {

    override suspend fun convert(
        convertSource: ConvertInputData,
        config: ConvertConfig,
        progress: SendChannel<Float>
    ): Result<ConvertResult> = withContext(dispatcher) {
        VideoConvertJob(this@VideoConvertController, convertSource, config, progress).convert()
    }
}
