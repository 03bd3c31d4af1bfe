/*
 * Reapplies the theme only when the changed key is the theme preference. A null key never matches
 * that string, so it does nothing.
 */
package app.appstate

import android.content.SharedPreferences
import com.dalvavel.giftovideo.R

class ThemePreferenceListener(
    val themeManager: ThemeManager
) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (key == themeManager.context.getString(R.string.pref_theme)) {
            themeManager.applyTheme()
        }
    }
}
