/*
 * Checks that ThemeManager.applyTheme turns the stored theme preference into AppCompat's default
 * night mode. It covers each entry of the settings list and an empty store.
 */
package app.appstate

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.RuntimeEnvironment
import com.dalvavel.giftovideo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThemeManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * This preference file is used by these tests only; the empty-store test expects it to hold no
     * theme key when it runs.
     */
    private val preferences = context.getSharedPreferences("theme_test", Context.MODE_PRIVATE)

    @After
    fun tearDown() {
        // The default night mode is process-wide static state, so it is reset after each test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    /** The night mode for each choice of the settings' theme list, by the label it shows. */
    private val expectedModes = mapOf(
        context.getString(R.string.pref_theme_light) to AppCompatDelegate.MODE_NIGHT_NO,
        context.getString(R.string.pref_theme_dark) to AppCompatDelegate.MODE_NIGHT_YES,
        context.getString(R.string.pref_theme_system) to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
    )

    @Test
    fun eachStoredChoiceOfTheSettingsListAppliesItsNightMode() {
        val labels = context.resources.getStringArray(R.array.pref_theme_entries)
        val values = context.resources.getStringArray(R.array.pref_theme_values)
        // Fails early, with both sets shown, when the list gains or loses a label the map does not
        // cover.
        assertEquals(expectedModes.keys, labels.toSet())
        val themeManager = ThemeManager(context, preferences)
        // Pairs labels and values by position, so both arrays must list the choices in the same
        // order.
        labels.zip(values).forEach { (label, value) ->
            preferences.edit().putString(context.getString(R.string.pref_theme), value).commit()
            // Reset before each call, so a mode left by the previous choice cannot make this one
            // pass.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
            themeManager.applyTheme()
            assertEquals(label, expectedModes.getValue(label), AppCompatDelegate.getDefaultNightMode())
        }
    }

    @Test
    fun withNothingStoredTheSystemIsFollowed() {
        ThemeManager(context, preferences).applyTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }
}
