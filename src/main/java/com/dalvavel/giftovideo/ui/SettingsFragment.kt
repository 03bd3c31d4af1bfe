/*
 * Settings screen built from a preference resource. onCreatePreferences loads the tree and tints
 * every leaf icon. onCreate, which runs after that load, wires the theme list so that a change
 * reapplies the theme and recreates the activity. It also wires the share entry.
 * onPreferenceTreeClick opens an external page for one key and passes every other click to the
 * base class.
 */
package com.dalvavel.giftovideo.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import base.ThemeMode
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Loading the tree has to happen first, because the screen read below and every
        // findPreference call in onCreate depend on it.
        setPreferencesFromResource(2132148237, rootKey)

        // Inject tint for preference icons
        val rootScreen: PreferenceScreen = preferenceManager.preferenceScreen
        val tintColor = ContextCompat.getColor(requireContext(), 2131100397)
        // Starts at the root screen so that the recursion reaches every nested category.
        tintPreferenceIcons(rootScreen, tintColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // PreferenceFragmentCompat.onCreate calls onCreatePreferences, so the lookups below find
        // preferences that already exist.
        super.onCreate(savedInstanceState)

        val themeModePref = findPreference<ListPreference>(getString(2131952203))
        // Returning true lets the ListPreference store newValue. Recreating the activity makes the
        // new theme take effect on the visible screens.
        themeModePref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val themeMode = ThemeMode.from(newValue as String?, ThemeMode.AUTO)
            requireContext().setTheme(themeMode.styleResId)
            app.ui.theme.setNightMode(themeMode)
            requireActivity().recreate()
            return@OnPreferenceChangeListener true
        }

        // default values for theme mode to auto
        if (themeModePref?.value == null) {
            // The list's entry values must be in the same order as the ThemeMode constants,
            // because the AUTO ordinal is used as an index into the list.
            themeModePref?.setValueIndex(ThemeMode.AUTO.ordinal)
        }

        val sharePreference: Preference? = findPreference("pref_share_app")
        sharePreference?.setOnPreferenceClickListener {
            // Returning true marks the click as handled, so no other action runs.
            ShareFragment.shareApp(requireContext())
            true
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            getString(2131952202) -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse("https://privacy.example/policy")
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    timber.log.Timber.e(e)
                }
                return true
            }

            else -> return super.onPreferenceTreeClick(preference)
        }
    }

    companion object {

        /**
         * Applies tint to icons for current [preference] and all of its children using [tintColor].
         */
        @JvmStatic
        fun tintPreferenceIcons(preference: Preference, tintColor: Int) {
            // Groups are walked rather than tinted, so a category's or screen's own icon is left
            // as it is. Only leaves get the color.
            if (preference is PreferenceGroup) {
                val preferenceGroup = preference
                for (i in 0 until preferenceGroup.preferenceCount) {
                    tintPreferenceIcons(preferenceGroup.getPreference(i), tintColor)
                }
            } else {
                // icon loads the drawable from its resource id when it is not loaded yet.
                // Preferences with no icon are skipped.
                preference.icon?.let { DrawableCompat.setTint(it, tintColor) }
            }
        }
    }
}
