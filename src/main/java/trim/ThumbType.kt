package trim

/**
 * Which end of the selection a trim handle moves.
 */
enum class ThumbType {
    START,
    END,
}
