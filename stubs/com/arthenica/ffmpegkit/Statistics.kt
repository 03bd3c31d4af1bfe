// Stand-in for FFmpegKit's Statistics (see FFmpegKit.kt).
package com.arthenica.ffmpegkit

/**
 * @param time how much of the output has been written, in milliseconds of output time
 */
class Statistics(val time: Double)
