package app.foreground

/**
 * Whether the app is on screen.
 */
enum class AppState {
    FOREGROUND, BACKGROUND
}
