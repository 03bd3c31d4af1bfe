package record

/**
 * Numbers the recordings of this run of the app, so each gets its own frames directory.
 */
object RecordCounter {
    @JvmStatic
    var nextIndex: Int = 0
}
