package app.frames

import Qa.a_2
import android.content.Context
import android.net.Uri
import app.media.MediaRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Holds what ImagesExtractContinuation reads; bitmap encoding runs on workDispatcher.
 */
class ImagesFramesExtractor(
    val context: Context,
    val mediaRepository: MediaRepository,
    val dispatcher: CoroutineDispatcher,
    val workDispatcher: CoroutineDispatcher,
    val firebaseCrashlytics: a_2<FirebaseCrashlytics>,
) {
    /**
     * Keeps the source uri next to the written file so both reach ExtractResult.
     */
    data class Frame(
        val originalUri: Uri,
        val path: String,
    )
}
