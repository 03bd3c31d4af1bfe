/*
 * Starts SettingsActivity and PremiumPurchaseActivity directly under Robolectric after marking
 * onboarding complete. The settings test finds the privacy policy preference by its key, checks
 * its title and that a click starts an ACTION_VIEW intent with an https URI. The paywall test
 * checks that the continue button leaves the activity open and that only the close view finishes
 * it.
 */
package com.dalvavel.giftovideo.ui

import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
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

/**
 * The older versions' activities, each started directly as nothing in the app starts them.
 */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so onboarding is already complete when either activity is built.
     */
    @Before
    fun onboardingDone() {
        (app as App).appState.completeOnboarding()
    }

    @Test
    fun settingsShowsThePrivacyPolicyAndOpensIt() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.requireViewById<Toolbar>(R.id.toolbar).isShown)
        // single() fails if the activity holds anything but the one settings fragment.
        val fragment = activity.supportFragmentManager.fragments.single() as SettingsActivity.SettingsFragment
        val privacy = fragment.findPreference<Preference>(app.getString(R.string.pref_privacy_policy_key))!!
        assertEquals(app.getString(R.string.pref_privacy_policy), privacy.title)

        privacy.performClick()

        // nextStartedActivity returns the intent Robolectric recorded for the application, so the
        // click's ACTION_VIEW is checked without any activity having to resolve it.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https", started.data?.scheme)
    }

    @Test
    fun thePaywallSellsNothingAndCloses() {
        val activity = Robolectric.buildActivity(PremiumPurchaseActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val continueButton = activity.requireViewById<Button>(R.id.continueButton)
        assertTrue(continueButton.isShown)

        continueButton.performClick()
        // The continue click must leave the activity open; only the close view below finishes it.
        assertFalse(activity.isFinishing)

        activity.requireViewById<android.view.View>(R.id.close).performClick()
        assertTrue(activity.isFinishing)
    }
}
