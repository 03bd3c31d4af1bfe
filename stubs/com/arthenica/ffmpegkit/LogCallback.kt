// Stand-in for FFmpegKit's LogCallback (see FFmpegKit.kt). The app passes none, so it has no members.
package com.arthenica.ffmpegkit

interface LogCallback
