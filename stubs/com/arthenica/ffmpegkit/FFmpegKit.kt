// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit), which is not served and whose FFmpeg is native.
// It runs the frame-extraction commands the app gives it: the input is decoded with JCodec (H.264 in
// MP4) and the frames of the asked range are written at the asked rate, scaled by the asked filter.
package com.arthenica.ffmpegkit

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object FFmpegKit {

    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "ffmpegkit").apply { isDaemon = true }
    }

    /**
     * Starts the command on a background thread and returns its session at once. The complete
     * callback gets the session when the command has ended; the statistics callback gets the
     * progress after each frame written.
     */
    @JvmStatic
    fun executeAsync(
        command: String,
        completeCallback: FFmpegSessionCompleteCallback,
        logCallback: LogCallback?,
        statisticsCallback: StatisticsCallback?,
    ): FFmpegSession {
        val session = FFmpegSession(FFmpegKitConfig.parseArguments(command))
        executor.execute {
            session.execute(statisticsCallback)
            completeCallback.apply(session)
        }
        return session
    }
}
