/*
 * Holds video width, height, duration and rotation as nullable strings.
 */
package app.media

internal data class MediaMetadata(
        val videoWidth: String?,
        val videoHeight: String?,
        val duration: String?,
        val videoRotation: String?
)
