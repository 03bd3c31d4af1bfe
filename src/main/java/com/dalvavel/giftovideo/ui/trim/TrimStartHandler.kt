/*
 * Handles drags of the trim start handle. It moves the start to a fraction of the trim duration
 * and adjusts the duration so the end stays fixed.
 */
package com.dalvavel.giftovideo.ui.trim

import app.trim.TimeRange
import kotlin.math.roundToLong

class TrimStartHandler(private val fragment: TrimVideoFragment) : (Float) -> Unit {
    override fun invoke(fraction: Float) {
        with(fragment) {
            val trimVideoViewModel = trimVideoViewModel
            val startTimeMs = (fraction * trimVideoViewModel.trimConfig.duration).roundToLong()
            // New duration = old end − new start. Example: start 2000, duration 5000 (end 7000),
            // fraction 0.3 of 10000 gives start 3000 and duration 4000.
            val durationMs = trimVideoViewModel.getSelectedRange().duration - startTimeMs + trimVideoViewModel.getSelectedRange().start

            // Ranges of 1000 ms or less are ignored, so the start cannot pass within one second of
            // the end.
            if (durationMs > 1000) {
                trimVideoViewModel.selectedRange.value = TimeRange(startTimeMs, durationMs)
            }
        }
    }
}
