package com.dalvavel.giftovideo.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import androidx.preference.f_2
import base.ThemeMode
import D1.b_2
import g.a_2

class SettingsFragment : f_2() {

    override fun m(rootKey: String?) {
        n(2132148237, rootKey)

        // Inject tint for preference icons
        val rootScreen: PreferenceScreen = d.g
        val tintColor = b_2.getColor(requireContext(), 2131100397)
        // Runs after the resource load above, so the walk reaches every preference it added.
        tintPreferenceIcons(rootScreen, tintColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning true from this listener lets the new value be stored as well as applied.
        val themeModePref = e<ListPreference>(getString(2131952203))
        themeModePref?.g_4 = Preference.OnPreferenceChangeListener { _, newValue ->
            val themeMode = ThemeMode.from(newValue as String?, ThemeMode.AUTO)
            requireContext().setTheme(themeMode.styleResId)
            app.ui.theme.setNightMode(themeMode)
            // Recreating the activity makes views already on screen pick up the new theme.
            requireActivity().recreate()
            return@OnPreferenceChangeListener true
        }

        // default values for theme mode to auto
        if (themeModePref?.X == null) {
            // Passes AUTO's ordinal, so this depends on the order of ThemeMode's constants.
            themeModePref?.H(ThemeMode.AUTO.ordinal)
        }

        val sharePreference: Preference? = e("pref_share_app")
        sharePreference?.w {
            ShareFragment.shareApp(requireContext())
            // True marks the click as handled.
            true
        }
    }

    override fun j(preference: Preference): Boolean {
        when (preference.n) {
            getString(2131952202) -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse("https://privacy.example/policy")
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    timber.log.Timber.e(e)
                }
                // The click counts as handled even when no viewer was found.
                return true
            }

            else -> return super.j(preference)
        }
    }

    companion object {

        /**
         * Applies tint to icons for current [preference] and all of its children using [tintColor].
         */
        @JvmStatic
        fun tintPreferenceIcons(preference: Preference, tintColor: Int) {
            // Nested groups are walked to any depth; tinting happens on leaf preferences.
            if (preference is PreferenceGroup) {
                val preferenceGroup = preference
                for (i in 0 until preferenceGroup.Q.size) {
                    tintPreferenceIcons(preferenceGroup.E(i), tintColor)
                }
            } else {
                // When m is still null but l is non-zero, m is loaded from l first so it can be
                // tinted.
                if (preference.m == null && preference.l != 0) {
                    preference.m = a_2.a(preference.c, preference.l)
                }
                // Preferences with no icon are skipped.
                preference.m?.let { H1.a_2.b_2.g(it, tintColor) }
            }
        }
    }
}
