package capture

/**
 * The kind of work a temporary frames directory belongs to.
 */
enum class CaptureMode {
    EDIT,
    CAMERA,
}
