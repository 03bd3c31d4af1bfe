package firebase

/**
 * How the onboarding purchase screen lists what premium gives, as remote config names it by
 * [key]: DEFAULT shows each feature with a check mark, PLAIN as a plain line.
 */
enum class FirebaseScreenContent(val key: String) {
    DEFAULT("default"),
    PLAIN("plain")
}
