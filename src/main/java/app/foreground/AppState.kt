package app.foreground

/**
 * Whether the app shows on screen (started) or not (stopped).
 */
enum class AppState {
    FOREGROUND,
    BACKGROUND,
}
