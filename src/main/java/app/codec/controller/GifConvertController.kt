/*
 * Converts a GIF or image input into an animated GIF on the injected dispatcher, adds it to the
 * media store and returns its Uri with a looping preview drawable. Frames flow from the
 * FrameSource through GifFrameRenderer into GifEncoder, which writes a temporary file in the cache
 * dir. An encode or media-store failure becomes Result.failure and is also reported to
 * Crashlytics. A successful insert bumps a persistent counter stored under the same preference key
 * that the MP4 path uses. The source is closed and the temporary file deleted whether the
 * conversion succeeds or not.
 */
package app.codec.controller

import android.content.Context
import android.os.SystemClock
import app.appstate.CacheDirProvider
import app.codec.GifFrameRenderer
import app.media.MediaStoreHelper
import app.media.codec.ConvertResult
import app.prefs.PreferenceStore
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext
import pl.droidsonroids.gif.GifIOException

class GifConvertController(
    context: Context,
    appFilesProvider: CacheDirProvider,
    private val dispatcher: CoroutineDispatcher,
    private val mediaRepository: MediaStoreHelper,
    private val firebaseCrashlytics: Lazy<FirebaseCrashlytics>,
    private val prefs: PreferenceStore,
) : ConvertController(context, appFilesProvider, firebaseCrashlytics) {
    override suspend fun convert(
        convertSource: ConvertInputData,
        config: ConvertConfig,
        progress: SendChannel<Float>
    ): Result<ConvertResult> = withContext(dispatcher) {
        val start = SystemClock.uptimeMillis()

        // This early return happens before anything is opened or written, so there is nothing to
        // clean up yet.
        val source = createSource(convertSource) ?: return@withContext Result.failure(
            RuntimeException("Can't create FramesDecoder")
        )
        source.open()

        val gifFile = createOutputFile(convertSource, extension = "gif")
        val renderer = GifFrameRenderer(source, config)

        // The count is read before encoding and written back only after a successful insert, so a
        // stored value of 4 becomes 5.
        var successConversionsCount =
            prefs.sharedPreferences.getInt("success_conversions_count", 0)

        // Cleanup runs on every path; the timing is logged only when no exception escapes
        val result: Result<ConvertResult> = try {
            // run gives a label to return to, so each early failure becomes the value of result
            // and still passes through the finally block.
            run {
                val encoderResult = GifEncoder.encode(renderer, gifFile, progress)
                if (encoderResult.isFailure) {
                    val sourceInfo =
                        "convertSource=$convertSource, gifConvertConfig=${config}"
                    firebaseCrashlytics.get().recordException(IllegalStateException("GIF convert failure: $sourceInfo"))
                    // The encoder's own failure is not passed on; callers see only this generic
                    // message.
                    return@run Result.failure(RuntimeException("Convert failure"))
                }

                // Any exception from the insert is logged and reported, then turned into null, so
                // it ends as a failed Result instead of propagating.
                val gifUri = try {
                    withContext(mediaRepository.ioDispatcher) {
                        mediaRepository.insertGif(gifFile)
                    }
                } catch (e: Exception) {
                    timber.log.Timber.e(e)

                    val sourceInfo =
                        "convertSource=$convertSource, gifConvertConfig=${config}"
                    firebaseCrashlytics.get().recordException(IllegalStateException("GIF gifUri: $sourceInfo", e))
                    null
                }
                if (gifUri == null) {
                    return@run Result.failure(RuntimeException("gifUri is null"))
                }

                // The counter is updated before the preview loads, so a conversion still counts if
                // the drawable fails; apply() writes asynchronously.
                successConversionsCount++
                prefs.sharedPreferences.edit()
                    .putInt("success_conversions_count", successConversionsCount)
                    .apply()

                // Only GifIOException is caught here; the result is still a success, just with a
                // null drawable.
                val gifConvertDrawable = try {
                    withContext(mediaRepository.ioDispatcher) {
                        mediaRepository.loadGifDrawable(
                            gifUri,
                            renderer.outputWidth,
                            renderer.outputHeight
                        )
                    }.apply {
                        // In android-gif-drawable a loop count of 0 means the preview loops
                        // forever.
                        setLoopCount(0)
                    }
                } catch (e: GifIOException) {
                    timber.log.Timber.e(e)
                    null
                }

                Result.success(
                    ConvertResult.Gif(
                        gifUri = gifUri,
                        gifConvertDrawable = gifConvertDrawable,
                    )
                )
            }
        } finally {
            // The temporary file is removed on success as well, so this call leaves nothing behind
            // in the cache dir.
            source.close()
            gifFile.delete()
        }

        // uptimeMillis excludes deep sleep, so the logged time is the elapsed awake time.
        timber.log.Timber.d("convert: TIME=${(SystemClock.uptimeMillis() - start)}ms")
        result
    }
}
