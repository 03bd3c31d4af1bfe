// Stand-in for FFmpegKit's StatisticsCallback (see FFmpegKit.kt).
package com.arthenica.ffmpegkit

fun interface StatisticsCallback {
    fun apply(statistics: Statistics)
}
