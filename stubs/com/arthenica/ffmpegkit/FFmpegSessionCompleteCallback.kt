// Stand-in for FFmpegKit's FFmpegSessionCompleteCallback (see FFmpegKit.kt).
package com.arthenica.ffmpegkit

fun interface FFmpegSessionCompleteCallback {
    fun apply(session: FFmpegSession)
}
