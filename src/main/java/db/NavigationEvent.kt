package db

/**
 * Where the home screen goes after the rate prompt or a link: told apart by the host that
 * observes the home view model.
 */
sealed class NavigationEvent {

    object Rated : NavigationEvent()

    object RateLater : NavigationEvent()

    data class OpenUrl(val url: String?) : NavigationEvent()
}
