/*
 * Handles drags of the trim end handle by turning a fraction of the trim duration into a new end.
 * It keeps the current start.
 */
package com.dalvavel.giftovideo.ui.trim

import app.trim.TimeRange
import kotlin.math.roundToLong

class TrimEndHandler(private val fragment: TrimVideoFragment) : (Float) -> Unit {
    override fun invoke(fraction: Float) {
        with(fragment) {
            val trimVideoViewModel = trimVideoViewModel
            // Example: fraction 0.5 of duration 10000 gives end 5000; with start 2000 the duration
            // is 3000.
            val endTimeMs = (fraction * trimVideoViewModel.trimConfig.duration).roundToLong()
            val startTimeMs = trimVideoViewModel.getSelectedRange().start
            val durationMs = endTimeMs - startTimeMs

            // Results of 1000 ms or less, including negative ones, are dropped and the previous
            // range stays.
            if (durationMs > 1000) {
                trimVideoViewModel.selectedRange.value = TimeRange(startTimeMs, durationMs)
            }
        }
    }
}
