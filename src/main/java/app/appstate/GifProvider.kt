package app.appstate

/**
 * Where a GIF comes from: the device, or one of the three online services of the search tab.
 */
enum class GifProvider {
    LOCAL,
    GIPHY,
    TENOR,
    REDDIT,
}
