/*
 * Runs one MP4 conversion using the collaborators of a VideoConvertController: the frame source,
 * videoConverter, media store, prefs and Crashlytics are all reached through controller. The steps
 * match the GIF path: open the source, render frames, encode to a cache file, insert into the
 * media store, bump the shared success counter and load a thumbnail. The inputs for a single
 * conversion are held as fields, so convert takes no arguments. It does not switch dispatcher, so
 * the caller's context decides where encoding runs; only the insert and the thumbnail hop to the
 * media repository's dispatchers.
 */
package app.codec.controller

import android.os.SystemClock
import app.codec.GifFrameRenderer
import app.media.codec.ConvertResult
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertInputData
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext

internal class VideoConvertJob(
    private val controller: VideoConvertController,
    private val convertSource: ConvertInputData,
    private val config: ConvertConfig,
    private val progress: SendChannel<Float>
) {
    suspend fun convert(): Result<ConvertResult> {
        val start = SystemClock.uptimeMillis()

        // A plain return works here because no withContext lambda encloses it.
        val source = controller.createSource(convertSource) ?: return Result.failure(
            RuntimeException("Can't create FramesDecoder")
        )
        source.open()

        val videoFile = controller.createOutputFile(convertSource, extension = "mp4")
        val renderer = GifFrameRenderer(source, config)

        var successConversionsCount =
            controller.prefs.sharedPreferences.getInt("success_conversions_count", 0)

        // Cleanup runs on every path; the timing is logged only when no exception escapes
        val result: Result<ConvertResult> = try {
            run {
                // The frame rate is read from the source opened above and passed to the encoder
                // alongside the renderer.
                val converterResult = controller.videoConverter.convert(
                    frameProvider = renderer,
                    frameRate = source.frameRate(),
                    outputFile = videoFile,
                    progress = progress,
                )
                if (converterResult.isFailure) {
                    val sourceInfo = "convertSource=$convertSource, gifConvertConfig=${config}"
                    controller.firebaseCrashlytics.get()
                        .recordException(IllegalStateException("MP4 convert failure: $sourceInfo"))
                    // The converter's failure detail is dropped; callers get only the generic
                    // message.
                    return@run Result.failure(RuntimeException("Convert failure"))
                }

                val videoUri = try {
                    withContext(controller.mediaRepository.ioDispatcher) {
                        controller.mediaRepository.insertVideo(videoFile)
                    }
                } catch (e: Exception) {
                    timber.log.Timber.e(e)

                    val sourceInfo = "convertSource=$convertSource, gifConvertConfig=${config}"
                    controller.firebaseCrashlytics.get()
                        .recordException(IllegalStateException("MP4 videoUri: $sourceInfo", e))
                    null
                }
                if (videoUri == null) {
                    return@run Result.failure(RuntimeException("videoUri is null"))
                }

                // This uses the same key as the GIF path, so the stored count covers both output
                // formats.
                successConversionsCount++
                controller.prefs.sharedPreferences.edit()
                    .putInt("success_conversions_count", successConversionsCount)
                    .apply()

                // Unlike the insert, the thumbnail load has no try, so an exception here
                // propagates. The finally block still cleans up, but the timing log is skipped.
                val videoConvertDrawable = withContext(controller.mediaRepository.mainDispatcher) {
                    controller.mediaRepository.loadVideoThumbnail(videoUri)
                }

                Result.success(
                    ConvertResult.Video(
                        videoUri = videoUri,
                        videoConvertDrawable = videoConvertDrawable,
                    )
                )
            }
        } finally {
            source.close()
            // The MP4 in the cache dir is deleted on every path; the returned Uri comes from the
            // media-store insert.
            videoFile.delete()
        }

        timber.log.Timber.d("convert: TIME=${(SystemClock.uptimeMillis() - start)}ms")
        return result
    }
}
