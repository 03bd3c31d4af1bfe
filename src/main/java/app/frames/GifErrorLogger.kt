package app.frames

import app.appstate.GifFileInfo
import app.media.MediaStoreHelper
import com.dalvavel.giftovideo.codec.EditInputData
import kotlinx.coroutines.CoroutineDispatcher
import java.io.File

/**
 * Besides reporting, this holds what frame extraction reads: the media repository and
 * defaultDispatcher, the dispatcher the frame-saving jobs run on.
 */
class GifErrorLogger(
    val mediaRepository: MediaStoreHelper,
    val ioDispatcher: CoroutineDispatcher,
    val defaultDispatcher: CoroutineDispatcher,
    val firebaseCrashlytics: dagger.Lazy<com.google.firebase.crashlytics.FirebaseCrashlytics>
) {

    /**
     * Reports a failed GIF extraction to Crashlytics as an [IllegalStateException]
     * that describes the GIF file, whether it exists, its header info and the maximum size.
     *
     * @param errorMessage A descriptive message explaining what went wrong during extraction
     * @param gifToExtract The GIF input data that failed extraction
     * @param gifHeaderInfo The GIF header information (dimensions, etc.) if available
     * @param maxSize The maximum size used for scaling, if available
     */
    fun logError(
        errorMessage: String,
        gifToExtract: EditInputData.Gif,
        gifHeaderInfo: GifFileInfo?,
        maxSize: Int?
    ) {
        // Existence is checked when the report is made, so it shows the file's state now, not at
        // the moment of failure.
        val gifFile = File(gifToExtract.gifPath)
        val exists = gifFile.exists()
        // The message is wrapped in an exception so the report carries a stack trace and every
        // input in one line.
        firebaseCrashlytics.get().recordException(
            IllegalStateException(
                "GIF: gifFile=$gifFile, exists=$exists, gifHeaderInfo=$gifHeaderInfo, maxSize=$maxSize => $errorMessage"
            )
        )
    }
}
