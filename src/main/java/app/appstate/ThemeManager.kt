package app.appstate

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import base.ThemeMode
import com.dalvavel.giftovideo.R

/**
 * Manage theme changes when "Theme" preference changed.
 *
 *  The theme is changed by calling [AppCompatDelegate.setDefaultNightMode]
 *  method.
 *
 *  Must be initialized to receive preference updates.
 */

class ThemeManager(
    val context: Context,
    val preferences: SharedPreferences
) {

    // SharedPreferences holds its listeners only weakly, so keep a strong reference here.
    private val preferenceListener = ThemePreferenceListener(this)

    /**
     * Registering at construction makes every later theme change reapply the theme.
     */
    init {
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * Sets default night mode to a value corresponding to
     * preference value.
     */
    fun applyTheme() {
        // The stored value is an ordinal string, so "2" selects ThemeMode.values()[2]. Non-numeric
        // text throws NumberFormatException, and an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        when (ThemeMode.values()[Integer.parseInt(preferences.getString(
            context.getString(R.string.pref_theme),
            DEFAULT_THEME.ordinal.toString()
        )!!)]) {
            ThemeMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            ThemeMode.FOLLOW_SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            ThemeMode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }

    companion object {
        /**
         * Following the system is the default only on API 28 and above. Older devices default to
         * dark.
         */
        val DEFAULT_THEME: ThemeMode =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ThemeMode.FOLLOW_SYSTEM
            else ThemeMode.DARK
    }
}
