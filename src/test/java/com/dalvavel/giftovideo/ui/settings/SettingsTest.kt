/*
 * Covers the home toolbar's settings, premium and help entries on a HomeActivity built with
 * onboarding already complete. start() builds a fresh controller for each test. Toolbar items fire
 * through the menu, and the main looper is idled so navigation and started activities settle.
 * Started intents are read back from the application shadow one by one, in the order they were
 * started. The theme test changes the process-wide night mode, so tearDown resets it for the next
 * test.
 */
package com.dalvavel.giftovideo.ui.settings

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.appstate.ThemeManager
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.SettingsFragment
import com.dalvavel.giftovideo.ui.home.HomeActivity
import com.dalvavel.giftovideo.ui.home.HomeEvent
import com.zipoapps.premiumhelper.PremiumHelper
import com.zipoapps.premiumhelper.ui.paywall.PaywallActivity
import com.zipoapps.premiumhelper.ui.support.ContactSupportActivity
import event.Event
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.resetComposeMainDispatcher

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Kept so the premium test can pause and resume the same activity.
     */
    private lateinit var controller: ActivityController<HomeActivity>

    @Before
    fun start() {
        resetComposeMainDispatcher()
        // Must come before the launch, or HomeActivity would hand off to onboarding.
        app.appState.completeOnboarding()
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
    }

    @After
    fun tearDown() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val home get() = controller.get()

    private fun tapToolbar(itemId: Int) {
        // Requires the item to be visible, as a user can only tap it then.
        assertTrue(home.toolbar.menu.findItem(itemId).isVisible)
        home.toolbar.menu.performIdentifierAction(itemId, 0)
        idle()
    }

    private fun settings(): SettingsFragment {
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The primary navigation fragment is the current destination, so the cast fails unless
        // settings is shown.
        return host.childFragmentManager.primaryNavigationFragment as SettingsFragment
    }

    /**
     * The !! fails the test when no preference has that key.
     */
    private fun <T : Preference> SettingsFragment.pref(key: String): T = findPreference<T>(key)!!

    /**
     * Each call takes the next started intent, so calls must follow the order in which activities
     * were started.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun settingsSwitchesToDarkAtOnceKeepsItAndOpensShareAndPrivacyAndSupport() {
        tapToolbar(R.id.action_settings)
        assertEquals(R.id.settings_fragment, home.navController.currentDestination?.id)

        // The user picks "Dark" from the theme list: the screen comes back dark.
        val theme = settings().pref<ListPreference>(app.getString(R.string.pref_theme))
        // Finds the stored value by taking the index of the "Dark" label among the entries and
        // reading the entry value at that index.
        val dark = theme.entryValues[theme.entries.indexOf(app.getString(R.string.pref_theme_dark))].toString()
        // Mirrors a user's pick: the listener may refuse the value, and only an accepted value is
        // stored.
        if (theme.callChangeListener(dark)) theme.value = dark
        idle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The activity's configuration now carries night mode, and navigation stayed on settings.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, home.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertEquals(R.id.settings_fragment, home.navController.currentDestination?.id)
        // The next start applies the stored choice again.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        // A new ThemeManager over the default preferences reads the stored choice and sets the
        // mode again.
        ThemeManager(app, PreferenceManager.getDefaultSharedPreferences(app)).applyTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        settings().pref<Preference>("pref_share_app").performClick()
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share item opens a chooser wrapping an ACTION_SEND whose text names the app's
        // package.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))

        settings().pref<Preference>(app.getString(R.string.pref_privacy_policy_key)).performClick()
        val policy = nextStarted()
        assertEquals(Intent.ACTION_VIEW, policy.action)
        // The privacy item opens a VIEW intent on the configured policy address.
        assertEquals(Uri.parse("https://privacy.example/policy"), policy.data)

        settings().pref<Preference>("pref_contact_support").performClick()
        assertEquals(ContactSupportActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun thePremiumItemOpensThePaywallAndStaysWhileUnpaid() {
        tapToolbar(R.id.action_premium)
        val paywall = nextStarted()
        assertEquals(PaywallActivity::class.java.name, paywall.component?.className)
        // Closes the paywall without buying. Pausing and resuming home then runs its resume path
        // before the premium item's visibility is checked.
        Robolectric.buildActivity(PaywallActivity::class.java, paywall).setup().get().finish()
        controller.pause().resume()
        idle()
        assertFalse(PremiumHelper.getInstance().hasActivePurchase())
        assertTrue(home.toolbar.menu.findItem(R.id.action_premium).isVisible)
    }

    @Test
    fun helpOpensItsScreenAndBackLeavesIt() {
        // Posts the event the help entry sends; back afterwards returns to the media selector.
        home.viewModel.events.value = Event(HomeEvent.NavigateHelp)
        idle()
        assertEquals(R.id.help_fragment, home.navController.currentDestination?.id)
        home.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.media_selector_fragment, home.navController.currentDestination?.id)
    }
}
