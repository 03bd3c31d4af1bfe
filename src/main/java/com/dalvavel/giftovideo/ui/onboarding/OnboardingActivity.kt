/*
 * Hosts the onboarding navigation graph and moves between screens in response to events that
 * fragments post to the shared OnboardingViewModel. The start destination is set in code. The
 * LiveData observer then navigates to the purchase, single or paged screens, clearing the graph
 * from the back stack on each move. The showOnlyPurchase flag, read from the launching intent,
 * decides whether back closes the screen and whether finishing marks onboarding complete and opens
 * HomeActivity.
 */
package com.dalvavel.giftovideo.ui.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import app.appstate.AppStateHolder
import base.BaseActivity
import base.OnboardingPage
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.home.HomeActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import logging.Logger

@AndroidEntryPoint
class OnboardingActivity : BaseActivity(), OnboardingPurchaseFragment.Callback {

    @Inject
    lateinit var appStateHolder: AppStateHolder

    private val viewModel: OnboardingViewModel by viewModels()

    private lateinit var navController: NavController

    /**
     * Enabled from creation, so it consumes every back press; outside purchase-only mode a back
     * press does nothing.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Allow going back only when purchase screen is shown
            if (showOnlyPurchase) {
                finish()
            }
        }
    }

    /**
     * Set from the intent extra in onCreate before the back callback is registered.
     */
    private var showOnlyPurchase: Boolean = false

    /**
     * Every exit from onboarding comes through here: the last page, closing or buying on the
     * purchase screen, and back in purchase-only mode.
     */
    override fun finish() {
        // In the normal flow, finishing records completion and starts HomeActivity sliding in from
        // the bottom; in purchase-only mode the activity closes without changing app state.
        if (showOnlyPurchase.not()) {
            appStateHolder.completeOnboarding()

            startActivity(
                Intent(this, HomeActivity::class.java),
                ActivityOptionsCompat.makeCustomAnimation(
                    this,
                    R.anim.slide_in_bottom, R.anim.slide_out_bottom
                ).toBundle()
            )
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        intent.getStringExtra(EXTRA_SOURCE)

        // A missing extra gives false, which means the full onboarding flow.
        showOnlyPurchase = intent.getBooleanExtra(EXTRA_SHOW_ONLY_PURCHASE_SCREEN, false)

        onBackPressedDispatcher.addCallback(this, backCallback)

        val graph: NavGraph
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        // The graph is inflated by hand so the start destination can be fixed before it is
        // assigned; assigning the graph is what shows the start screen.
        graph = navController.navInflater.inflate(R.navigation.nav_graph_onboarding)
        graph.setStartDestination(R.id.fragmentOnboardingStart)
        navController.graph = graph

        viewModel.events.observe(this) { event ->
            event.getContentIfNotHandled()?.let { onboardingEvent ->
                Logger.d("handleCallbackEvent: event=$onboardingEvent")
                when (onboardingEvent) {
                    is OnboardingEvent.OnboardingLoaded -> {
                        // toPurchase true leads to the purchase screen, false to the single-screen
                        // onboarding.
                        val destinationId: Int = if (onboardingEvent.toPurchase) {
                            R.id.fragmentOnboardingPurchaseScreen
                        } else {
                            R.id.fragmentOnboardingSingle
                        }

                        navController.navigate(
                            destinationId,
                            null,
                            navOptions {
                                // Popping the whole graph inclusively leaves only the new
                                // destination on the back stack, so no earlier onboarding screen
                                // stays beneath it.
                                popUpTo(R.id.navGraphOnboarding) { inclusive = true }
                            }
                        )
                    }

                    is OnboardingEvent.OnboardingPageLoaded -> {
                        val navOptions = navOptions {
                            popUpTo(R.id.navGraphOnboarding) { inclusive = true }
                        }
                        // FIRST and SECOND replace the current screen with the same cleared back
                        // stack; reaching THIRD ends onboarding through finish.
                        when (onboardingEvent.page) {
                            OnboardingPage.FIRST -> {
                                navController.navigate(
                                    R.id.fragmentOnboardingFirst,
                                    null,
                                    navOptions
                                )
                            }

                            OnboardingPage.SECOND -> {
                                navController.navigate(
                                    R.id.fragmentOnboardingSecond,
                                    null,
                                    navOptions
                                )
                            }

                            OnboardingPage.THIRD -> {
                                finish()
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Closing the purchase screen, or buying, ends onboarding the same way as its last page.
     */
    override fun onClose() {
        finish()
    }

    override fun onPurchaseSuccess() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        backCallback.remove()
    }

    /**
     * Intent extra keys read in onCreate.
     */
    companion object {
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_SHOW_ONLY_PURCHASE_SCREEN = "show_only_purchase_screen"
    }
}
