package purchase

/**
 * The kinds of purchase screen that remote config can ask for by [key]: one offer with a single
 * buy button, or the list of subscriptions to choose from.
 */
enum class ScreenTypeFirebase(val key: String) {
    SINGLE("single"),
    PRODUCTS("products")
}
