package com.dalvavel.giftovideo.ui.camera

import app.camera.CameraFrame
import kotlinx.coroutines.channels.Channel

class LaunchCameraProcessor(
    private val model: SelfieStickerViewModel,
    private val framesChannel: Channel<SelfieStickerViewModel.Frame>
) {

    suspend fun run() {
        // Indexes start at 1 and become the frame file numbers.
        var idx = 1
        var lastFrame: CameraFrame? = null
        // A frame is passed on only when the next one arrives, so its delay is known.
        for (frame in model.cameraFrames) {
            val last = lastFrame
            lastFrame = frame

            if (last == null) {
                continue
            }

            // The gap to the next frame, e.g. times 1000 and 1040 give 40 for the earlier frame.
            val delayMs = (frame.timeMs - last.timeMs).toInt()
            framesChannel.trySend(SelfieStickerViewModel.Frame(idx++, delayMs, last.bitmap))
        }
    }
}
