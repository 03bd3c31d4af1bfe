package app.prefs

import android.content.SharedPreferences

/**
 * The app's default shared preferences, such as the count of successful conversions.
 */
class PreferenceStore(
    val sharedPreferences: SharedPreferences,
)
