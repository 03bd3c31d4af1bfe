/*
 * Holds the context, media helper, two dispatchers and crash reporter that VideoFramesExtractJob
 * reads through this instance, and runs that job on ioDispatcher.
 */
package app.frames

import android.content.Context
import app.media.MediaStoreHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dalvavel.giftovideo.codec.EditInputData
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import java.io.File

class VideoFramesExtractor(
    val context: Context,
    val mediaRepository: MediaStoreHelper,
    val ioDispatcher: CoroutineDispatcher,
    val dispatcher: CoroutineDispatcher,
    val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
) {
    data class Frame(
        val filename: String,
    )

    /**
     * Extracts the frames of the clip's range on ioDispatcher. Returns null when FFmpeg fails or
     * leaves no readable frame; the failure is reported to Crashlytics.
     */
    suspend fun extract(outputDir: File, video: EditInputData.Video, progress: Channel<Float>): ExtractResult? =
        withContext(ioDispatcher) {
            VideoFramesExtractJob(outputDir, video, this@VideoFramesExtractor, progress).extract()
        }

    /**
     * Only records the failure and neither throws nor returns anything. It checks outputDir's
     * existence when called and puts it into the message with the video's string form, so the
     * report shows whether the directory was there.
     */
    fun reportError(message: String, video: EditInputData.Video, maxSize: Int, outputDir: File) {
        val outputDirExists = outputDir.exists()
        val exception = IllegalStateException("VIDEO: $video, maxSize=$maxSize, outputDir=$outputDir, exists=${outputDirExists} => $message")
        firebaseCrashlytics.get().recordException(exception)
    }
}
