package counters

/**
 * Numbers the temporary working directories made while the process lives.
 */
object TempDirCounter {
    var count = 0
}
