package app.work.listener

import androidx.work.Logger

/**
 * Log tag for the work constraints tracker.
 */
object WorkConstraintsTag {
    /**
     * Built once when the object loads, with the WorkManager logger prefix.
     */
    val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
}
