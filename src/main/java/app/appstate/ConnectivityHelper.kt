package app.appstate

/**
 * The network helper that the onboarding view model is built with. The graph resolves the
 * ConnectivityManager before it builds this helper, which needs nothing from it.
 */
class ConnectivityHelper
