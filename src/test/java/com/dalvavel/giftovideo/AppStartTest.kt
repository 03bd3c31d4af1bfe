/*
 * Starts HomeActivity under Robolectric with the App from the manifest and idles the main looper,
 * so posted work runs before the checks. With onboarding marked complete, home shows the app name,
 * the local media destination and two bottom items. On a first start, home launches
 * OnboardingActivity and finishes itself.
 */
package com.dalvavel.giftovideo

import android.os.Looper
import com.dalvavel.giftovideo.ui.home.HomeActivity
import com.dalvavel.giftovideo.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun afterOnboardingTheIconOpensHomeOnTheLocalTab() {
        val app = RuntimeEnvironment.getApplication()
        (app as App).appState.completeOnboarding()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.app_name), activity.toolbar.title)
        assertEquals(R.id.media_selector_fragment, activity.navController.currentDestination?.id)
        assertEquals(2, activity.bottomNavigationView.menu.size())
    }

    @Test
    fun theFirstStartHandsOffToOnboarding() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity returns the intent that the activity started, so the check needs no
        // second activity to be built.
        assertEquals(OnboardingActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertTrue(activity.isFinishing)
    }
}
