package app.codec

import app.media.codec.PlayDirection

/**
 * Maps output frame indices to source frame indices according to the play direction,
 * repeated repeatsCount times.
 */
class LoopFrameMapper(
    val cycleLength: Int,
    val playDirection: PlayDirection,
    repeatsCount: Int
) {
    // Total frames = cycleLen * repeats * (either 1 or 2 depending on direction)
    val totalFrames: Int = cycleLength * repeatsCount * when (playDirection) {
        // Ping-pong directions play a forward and a reverse pass per repeat, so each repeat takes
        // two cycles.
        PlayDirection.ORIGINAL_REVERSED, PlayDirection.REVERSED_ORIGINAL -> 2
        else -> 1
    }

    /**
     * Needs a non-zero cycleLength and a non-negative i. Example: cycleLength 4,
     * ORIGINAL_REVERSED, i = 5 gives pass 1 (reverse) and local 1, so 4 - 1 - 1 = 2.
     */
    fun mapFrameIndex(i: Int): Int {
        val local = i % cycleLength      // index within the current pass
        return when (playDirection) {
            PlayDirection.ORIGINAL -> local
            PlayDirection.REVERSED -> (cycleLength - 1) - local
            PlayDirection.ORIGINAL_REVERSED -> {
                // even (0,2,...) → forward, odd (1,3,...) → reverse
                val seg = (i / cycleLength)
                if (seg % 2 == 0) local else (cycleLength - 1 - local)
            }

            else -> {
                // (1,3,...) → forward, (0,2,...) → reverse
                val seg = (i / cycleLength)
                if (seg % 2 == 0) (cycleLength - 1 - local) else local
            }
        }
    }
}
