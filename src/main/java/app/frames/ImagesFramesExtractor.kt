package app.frames

import android.content.Context
import android.net.Uri
import app.media.MediaStoreHelper
import com.dalvavel.giftovideo.codec.EditInputData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Holds what ImagesFramesExtractJob reads; bitmap encoding runs on workDispatcher.
 */
class ImagesFramesExtractor(
    val context: Context,
    val mediaRepository: MediaStoreHelper,
    val workDispatcher: CoroutineDispatcher,
    val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
) {
    /**
     * Keeps the source uri next to the written file so both reach ExtractResult.
     */
    data class Frame(
        val originalUri: Uri,
        val path: String,
    )

    /**
     * Loads and saves the images as frames on workDispatcher. Returns null when none could be
     * saved; that is reported to Crashlytics. Closes progress when done.
     */
    suspend fun extract(images: EditInputData.Images, outputDir: File, progress: Channel<Float>): ExtractResult? =
        withContext(workDispatcher) {
            ImagesFramesExtractJob(images, outputDir, this@ImagesFramesExtractor, progress).invoke(this)
        }
}
