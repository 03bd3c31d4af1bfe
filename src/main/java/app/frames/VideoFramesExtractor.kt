package app.frames

import Qa.a_2
import android.content.Context
import app.media.MediaRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dalvavel.giftovideo.codec.EditInputData
import kotlinx.coroutines.CoroutineDispatcher
import java.io.File

class VideoFramesExtractor(
    val context: Context,
    val mediaRepository: MediaRepository,
    val dispatcher: CoroutineDispatcher,
    val firebaseCrashlytics: a_2<FirebaseCrashlytics>,
) {
    data class Frame(
        val filename: String,
    )

    /**
     * Records a non-fatal exception. Its message carries the video, the size limit and whether
     * outputDir exists, so a failed extraction can be traced.
     */
    fun reportError(message: String, video: EditInputData.Video, maxSize: Int, outputDir: File) {
        val outputDirExists = outputDir.exists()
        val exception = IllegalStateException("VIDEO: $video, maxSize=$maxSize, outputDir=$outputDir, exists=${outputDirExists} => $message")
        firebaseCrashlytics.get().recordException(exception)
    }
}
