/*
 * Checks the source frame that LoopFrameMapper gives for every output index, for each play
 * direction.
 */
package app.codec

import app.media.codec.PlayDirection
import org.junit.Assert.assertEquals
import org.junit.Test

class LoopFrameMapperTest {

    private fun frames(direction: PlayDirection, cycle: Int, repeats: Int): List<Int> {
        val mapper = LoopFrameMapper(cycle, direction, repeats)
        return (0 until mapper.totalFrames).map { mapper.mapFrameIndex(it) }
    }

    @Test
    fun everyDirectionPlaysItsOrderForEachRepeat() {
        assertEquals(listOf(0, 1, 2, 0, 1, 2), frames(PlayDirection.ORIGINAL, 3, 2))
        assertEquals(listOf(2, 1, 0, 2, 1, 0), frames(PlayDirection.REVERSED, 3, 2))
        assertEquals(listOf(0, 1, 2, 2, 1, 0), frames(PlayDirection.ORIGINAL_REVERSED, 3, 1))
        // Two-way directions play both halves per repeat, so a 3-frame cycle with 2 repeats gives
        // 12 frames.
        assertEquals(listOf(2, 1, 0, 0, 1, 2, 2, 1, 0, 0, 1, 2), frames(PlayDirection.REVERSED_ORIGINAL, 3, 2))
    }
}
