// Stand-in for FFmpegKit's FFmpegSession (see FFmpegKit.kt).
package com.arthenica.ffmpegkit

import timber.log.Timber

class FFmpegSession internal constructor(private val arguments: List<String>) {

    /** Null until the command has ended. */
    @Volatile
    var returnCode: ReturnCode? = null
        private set

    @Volatile
    private var cancelled = false

    /** Stops the command after the frame being written; the session then ends with CANCEL. */
    fun cancel() {
        cancelled = true
    }

    internal fun execute(statisticsCallback: StatisticsCallback?) {
        val code = try {
            FrameExtractCommand(arguments).run({ cancelled }) { outputTimeMs ->
                statisticsCallback?.apply(Statistics(outputTimeMs))
            }
        } catch (e: Exception) {
            Timber.w(e, "ffmpeg: ${arguments.joinToString(" ")}")
            1
        }
        returnCode = ReturnCode(if (cancelled) ReturnCode.CANCEL else code)
    }
}
