package app.media.codec

/**
 * Order in which the frames play: forward, backward, or forward then backward (and the reverse).
 */
enum class PlayDirection {
    ORIGINAL, REVERSED, ORIGINAL_REVERSED, REVERSED_ORIGINAL
}
