package app.frames

import app.media.MediaStoreHelper
import com.dalvavel.giftovideo.codec.EditInputData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Extracts the frames of a GIF for the edit screen. The GIF is decoded on ioDispatcher, and the
 * frames are scaled and saved on defaultDispatcher.
 */
class GifFramesExtractor(
    mediaRepository: MediaStoreHelper,
    private val ioDispatcher: CoroutineDispatcher,
    defaultDispatcher: CoroutineDispatcher,
    firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
) {
    private val gifErrorLogger =
        GifErrorLogger(mediaRepository, ioDispatcher, defaultDispatcher, firebaseCrashlytics)

    /**
     * Returns null when the GIF cannot be read or a frame cannot be saved; the failure is reported
     * to Crashlytics. Closes progress when done.
     */
    suspend fun extract(outputDir: File, inputGif: EditInputData.Gif, progress: Channel<Float>): ExtractResult? =
        withContext(ioDispatcher) {
            GifFramesExtractJob(gifErrorLogger, outputDir, inputGif, progress).extract(this)
        }
}
