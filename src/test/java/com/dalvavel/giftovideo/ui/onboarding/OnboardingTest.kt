/*
 * Checks the first run. On a fresh install HomeActivity starts OnboardingActivity, which goes from
 * a loading screen to a pager of Continue pages or to a purchase screen. Finishing it starts
 * HomeActivity and stores that onboarding is done. firstStart() captures the handoff intent, and
 * destination() reads the nav host's current destination. nextStartState() builds a fresh
 * AppStateHolder so the stored first-run flag is read the way a new process would read it.
 */
package com.dalvavel.giftovideo.ui.onboarding

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.fragment.NavHostFragment
import app.appstate.AppStateHolder
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.foreground.ForegroundStateManager
import com.dalvavel.giftovideo.ui.home.HomeActivity
import com.zipoapps.premiumhelper.PremiumHelper
import event.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.airbnb.lottie.LottieCompositionFactory
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.click
import testing.resetComposeMainDispatcher
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * Cast to App so the tests can read appState's in-memory first-run flag.
     */
    private val app = RuntimeEnvironment.getApplication() as App

    /** Lottie keeps its loads in a static cache that outlives each test's main looper. */
    @Before
    fun setUp() {
        LottieCompositionFactory.clearCache(app)
        resetComposeMainDispatcher()
    }

    /** The first start: HomeActivity hands off to onboarding; the intent it sends is returned. */
    private fun firstStart(): Intent {
        // Onboarding is not completed in this class, so HomeActivity hands off; the captured
        // intent is then used to build OnboardingActivity as the system would.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, intent.component?.className)
        return intent
    }

    private fun destination(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.currentDestination?.id

    /** The screen every onboarding begins on: the loading animation. */
    private fun FragmentActivity.findNavControllerStart() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.graph.startDestinationId

    /**
     * The nav host's view, passed to click() as the tree it searches for a label.
     */
    private fun content(activity: FragmentActivity): android.view.View = activity.findViewById<android.view.View>(R.id.nav_host_fragment)!!

    /** A holder made as a new start of the app makes it, reading what the last run stored. */
    private fun nextStartState() = AppStateHolder(
        app, CoroutineScope(Dispatchers.Unconfined),
        ForegroundStateManager(object : LifecycleOwner {
            // A registry owner left in its initial state fires no lifecycle callbacks. The
            // Unconfined scopes run any launched work at once on the calling thread.
            override val lifecycle: Lifecycle = LifecycleRegistry(this)
        }, CoroutineScope(Dispatchers.Unconfined), Dispatchers.Unconfined)
    )

    @Test
    fun loadingThenThePagesWithContinueEndOnHomeAndAreRemembered() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, firstStart()).setup().get()
        // Every onboarding begins on the loading destination, whichever route it takes afterwards.
        assertEquals(R.id.fragmentOnboardingStart, activity.findNavControllerStart())
        // The loading animation runs to its end, then the pager shows.
        waitFor { destination(activity).takeIf { it == R.id.fragmentOnboardingSingle } }
        val label = app.getString(R.string.continue_label)
        click(content(activity), label)
        // Each Continue moves one page forward: Single, then First, then Second.
        assertEquals(R.id.fragmentOnboardingFirst, destination(activity))
        click(content(activity), label)
        assertEquals(R.id.fragmentOnboardingSecond, destination(activity))
        // It is still the first run before the last Continue; the fresh holder reads the stored
        // flag, not app.appState.
        assertTrue(nextStartState().isFirstRun)
        click(content(activity), label)

        // The last Continue finishes onboarding, starts home and stores the flag. It also leaves
        // the component named by AppStateHolder.COMPONENT enabled.
        assertTrue(activity.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertFalse(nextStartState().isFirstRun)
        assertEquals(
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            app.packageManager.getComponentEnabledSetting(AppStateHolder.COMPONENT)
        )
        // The next start goes straight home.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.isFinishing)
        assertEquals(R.id.media_selector_fragment, home.navController.currentDestination?.id)
    }

    @Test
    fun thePurchaseScreenStaysUnpaidAndClosingGoesHome() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, firstStart()).setup().get()
        val viewModel: OnboardingViewModel by activity.viewModels()
        // Posts the event that ends loading, with toPurchase set so the route leads to the
        // purchase screen rather than the pager.
        viewModel.mutableEvents.value = Event(OnboardingEvent.OnboardingLoaded(toPurchase = true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.fragmentOnboardingPurchaseScreen, destination(activity))

        // No purchase completes under test, so Continue leaves the user unpaid and still on the
        // screen.
        click(content(activity), app.getString(R.string.purchase_button_continue))
        assertFalse(PremiumHelper.getInstance().hasActivePurchase())
        assertFalse(activity.isFinishing)

        // Closing the purchase screen ends onboarding as well: home starts and isFirstRun turns
        // false.
        click(content(activity), app.getString(R.string.purchase_close))
        assertTrue(activity.isFinishing)
        assertNotNull(shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == HomeActivity::class.java.name })
        assertFalse(app.appState.isFirstRun)
    }

    @Test
    fun backOnThePagesStaysInOnboarding() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, firstStart()).setup().get()
        waitFor { destination(activity).takeIf { it == R.id.fragmentOnboardingSingle } }
        // Back is consumed on the pager, so the activity stays on the same page and the first run
        // is not recorded as done.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(R.id.fragmentOnboardingSingle, destination(activity))
        assertTrue(app.appState.isFirstRun)
    }
}
