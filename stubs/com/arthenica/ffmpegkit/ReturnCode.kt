// Stand-in for FFmpegKit's ReturnCode (see FFmpegKit.kt).
package com.arthenica.ffmpegkit

class ReturnCode(val value: Int) {

    override fun toString(): String = value.toString()

    companion object {
        const val SUCCESS = 0
        const val CANCEL = 255
    }
}
