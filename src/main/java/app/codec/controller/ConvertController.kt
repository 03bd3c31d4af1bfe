/*
 * Supplies the two setup steps every conversion needs, a frame source for the input and a
 * destination file in the cache dir, and leaves the encoding itself to the abstract convert.
 * createSource turns a GIF path or an image set into a FrameSource; for GIFs it reports failures
 * to Crashlytics and returns null instead of throwing. createOutputFile derives the destination
 * name from the same input. The converters in this package call createSource first, then
 * createOutputFile, and close the source and delete the file themselves.
 */
package app.codec.controller

import android.content.Context
import app.appstate.CacheDirProvider
import app.codec.frames.FrameSource
import app.codec.frames.GifFrameSource
import app.codec.frames.ImagesFrameSource
import app.media.codec.ConvertResult
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.channels.SendChannel
import pl.droidsonroids.gif.InputSource

abstract class ConvertController(
    private val context: Context,
    private val appFilesProvider: CacheDirProvider,
    private val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
) {
    /**
     * Null comes only from the Gif branch when opening throws; the Images branch is not wrapped,
     * so its exceptions reach the caller.
     */
    fun createSource(inputData: ConvertInputData): FrameSource? {
        return when (inputData) {
            is ConvertInputData.Gif -> {
                val gifFile = File(inputData.gifPath)
                try {
                    GifFrameSource(InputSource.FileSource(gifFile), null)
                } catch (e: Exception) {
                    timber.log.Timber.e(e)

                    // Recording whether the file exists separates a missing path from a file that
                    // exists but would not decode.
                    val exists = gifFile.exists()
                    val sourceInfo = "convertSource=$inputData, gifFile=$gifFile, exists=$exists"
                    firebaseCrashlytics.get().recordException(IllegalStateException(sourceInfo, e))

                    null
                }
            }

            is ConvertInputData.Images -> {
                ImagesFrameSource(context, inputData)
            }
        }
    }

    fun createOutputFile(convertSource: ConvertInputData, extension: String): File {
        return when (convertSource) {
            is ConvertInputData.Gif -> {
                var fileName = File(convertSource.gifPath).name.let {
                    // For "cat.gif" with extension "mp4" this gives "cat.mp4"; the match is
                    // case-sensitive, so "cat.GIF" keeps its suffix and becomes "cat.GIF.mp4".
                    val i = it.lastIndexOf(".gif")
                    if (i == -1) it else it.substring(0, i)
                }
                File(appFilesProvider.resolveCacheDir(), "$fileName.$extension")
            }

            is ConvertInputData.Images -> {
                val now = LocalDateTime.now()
                // Names have one-second resolution, so two image conversions started within the
                // same second resolve to the same path.
                val dateTime = now.format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))
                File(appFilesProvider.resolveCacheDir(), "giftovideo_$dateTime.$extension")
            }
        }
    }

    /**
     * Implementations report expected failures as Result.failure and send progress values through
     * the channel while encoding.
     */
    abstract suspend fun convert(
        convertSource: ConvertInputData,
        config: ConvertConfig,
        progress: SendChannel<Float>
    ): Result<ConvertResult>
}
