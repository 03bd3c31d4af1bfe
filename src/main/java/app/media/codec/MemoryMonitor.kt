package app.media.codec

import android.app.ActivityManager

/**
 * The app-wide handle on the device's memory state, built once by the app component from the
 * system ActivityManager.
 */
class MemoryMonitor(
    val activityManager: ActivityManager,
)
