/*
 * Stops a recording: halts the camera producer, closes the frame channel so the saver can finish,
 * then waits for all save results. If every save succeeded and all frames share one resolution and
 * directory, it builds sticker frame data sorted by filename and posts a navigate-to-edit event.
 * Otherwise it records an exception carrying the check flags. It relies on the job, channel and
 * deferred results that the start handler stored on the model.
 */
package com.dalvavel.giftovideo.ui.camera

import event.Event
import kotlinx.coroutines.cancelAndJoin

class HandleEndRecord(private val model: SelfieStickerViewModel) {

    suspend operator fun invoke() {
        // Cancelling first stops the producer sending before the channel is closed beneath it.
        model.framesJob?.cancelAndJoin()
        // Closing lets the saver's receive loop end after the buffered frames are written; without
        // it the await below would never return.
        model.framesChannel?.close()

        val framesState = model.framesState
        if (framesState != null) {
            val results = framesState.await()
            if (results != null) {
                val allSuccess = results.all { it.success }
                val first = results.getOrNull(0)
                // With an empty list every all() is true and first is null, so the first != null
                // check sends the empty case to the exception branch.
                val allSameResolution = results.all { it.resolution == first?.resolution }
                val allSameDirPath = results.all { it.dirPath == first?.dirPath }
                if (allSuccess && first != null && allSameResolution && allSameDirPath) {
                    val framesData = SelfieStickerFramesData(
                        width = first.resolution.width,
                        height = first.resolution.height,
                        dirPath = first.dirPath,
                        frames = results
                            .map { SelfieStickerFrame(it.filename, it.delayMs) }
                            .sortedWith(FrameComparator())
                    )
                    val navData = NavigationEvent.NavigateEdit(framesData)
                    model.uiEvents.postValue(Event(navData))
                } else {
                    model.firebaseCrashlytics.get().recordException(
                        IllegalStateException(
                            "Tasks execution failed, allSuccess=$allSuccess, firstResult=$first, " +
                                    "allSameResolution=$allSameResolution, allSameDirPath=$allSameDirPath"
                        )
                    )
                }
            }
        }
    }

    /**
     * Filenames are zero-padded, so plain string order matches frame order, e.g. frame_0002.png
     * before frame_0010.png.
     */
    class FrameComparator : Comparator<SelfieStickerFrame> {
        override fun compare(o1: SelfieStickerFrame, o2: SelfieStickerFrame): Int {
            return o1.filename.compareTo(o2.filename)
        }
    }
}
