package app.ui.theme

import androidx.appcompat.app.AppCompatDelegate
import base.ThemeMode

/**
 * Applies [themeMode] to every activity: light, dark, or as the system says.
 */
fun setNightMode(themeMode: ThemeMode) {
    AppCompatDelegate.setDefaultNightMode(
        when (themeMode) {
            ThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            ThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            ThemeMode.FOLLOW_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    )
}
