package app.frames

import com.dalvavel.giftovideo.codec.EditInputData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Holds the dispatcher and crash reporter that SelfieStickerFramesExtractJob uses.
 */
class SelfieStickerFramesExtractor(
    val dispatcher: CoroutineDispatcher,
    val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
) {
    /**
     * Checks on dispatcher that the recorded frames can be read, and returns them in place.
     * Returns null when the first frame cannot be decoded; that is reported to Crashlytics.
     */
    suspend fun extract(sticker: EditInputData.SelfieSticker, outputDir: File): ExtractResult? =
        withContext(dispatcher) {
            SelfieStickerFramesExtractJob(sticker, outputDir, this@SelfieStickerFramesExtractor)()
        }
}
