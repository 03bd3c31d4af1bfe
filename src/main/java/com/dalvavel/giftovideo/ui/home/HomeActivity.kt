/*
 * Hosts the app's navigation graph and moves between its screens. onCreate binds the views and
 * builds the toolbar menu. It then turns each HomeViewModel event into a NavController call and
 * picks the start destination from first-run state and the launching intent's action. ACTION_SEND
 * opens the detail screen on the shared stream, while ACTION_PICK ends by handing a video URI back
 * as the activity result. Fragment callbacks and the back-press callback feed the same controller,
 * and toolbar item visibility comes from purchase state and two view-model flows.
 */
package com.dalvavel.giftovideo.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import app.appstate.AppStateHolder
import app.task.HomeMenuClickListener
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.codec.ConvertConfig
import com.dalvavel.giftovideo.codec.ConvertInputData
import com.dalvavel.giftovideo.codec.EditInputData
import com.dalvavel.giftovideo.ui.convert.GifConvertFragment
import com.dalvavel.giftovideo.ui.convert.GifConvertFragmentData
import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment
import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragmentData
import com.dalvavel.giftovideo.ui.edit.CalveRelFragment
import com.dalvavel.giftovideo.ui.edit.CalveRelFragmentData
import com.dalvavel.giftovideo.ui.onboarding.OnboardingActivity
import com.dalvavel.giftovideo.ui.trim.TrimVideoFragmentData
import com.zipoapps.premiumhelper.PremiumHelper
import config.FirebaseRemoteConfigHolder
import contract.OnboardingContract
import dagger.hilt.android.AndroidEntryPoint
import gifconvert.GifConvertFragmentArgs
import elvolia.ElvoLiaFragmentArgs
import app.calverel.CalveRelFragmentArgs
import base.BaseActivity
import home.OnboardingResultCallback
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import premium.PremiumOffering
import trim.TrimVideoFragmentArgs

@AndroidEntryPoint
class HomeActivity : BaseActivity(), ElvoLiaFragment.Callback, GifConvertFragment.Callback,
    CalveRelFragment.Callback {

    @BindView(R.id.banner_ad_view_container)
    lateinit var bannerAdViewContainer: FrameLayout

    @BindView(R.id.bottom_navigation_view)
    lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Assigned in onCreate from the inflated toolbar menu; calling updatePremiumMenuVisibility or
     * collecting the visibility flows before then would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var premiumMenuItem: MenuItem
    private lateinit var shareMenuItem: MenuItem
    private lateinit var detailMenuItem: MenuItem
    private lateinit var saveMenuItem: MenuItem
    private lateinit var nextMenuItem: MenuItem

    @Inject
    lateinit var firebaseRemoteConfigHolder: FirebaseRemoteConfigHolder

    @Inject
    lateinit var appStateHolder: AppStateHolder

    lateinit var navController: NavController

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    val viewModel: HomeViewModel by viewModels()

    /**
     * Only logs each destination change; it is added after the graph is set and removed in
     * onDestroy.
     */
    private val destinationChangedListener: NavController.OnDestinationChangedListener =
        NavController.OnDestinationChangedListener { controller, destination, arguments ->
            Logger.log("destinationChangedListener:$destination")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        ButterKnife.bind(this)
        Logger.log("onCreate: action=${intent?.action}")

        // Registered with this activity as lifecycle owner, so the dispatcher ties the callback to
        // the activity's lifecycle; onDestroy also removes it explicitly.
        onBackPressedDispatcher.addCallback(this@HomeActivity, onBackPressedCallback)

        toolbar.setTitle(R.string.app_name)
        toolbar.inflateMenu(R.menu.menu_home)
        val menu: Menu = toolbar.menu
        premiumMenuItem = menu.findItem(R.id.action_premium)
        shareMenuItem = menu.findItem(R.id.action_share)
        detailMenuItem = menu.findItem(R.id.action_detail)

        saveMenuItem = menu.findItem(R.id.action_save)
        // The menu item's actionView may be null, and then the safe calls skip the button setup,
        // leaving Save and Next without a click handler.
        val saveView = saveMenuItem.actionView
        val saveButton = saveView?.findViewById<Button>(R.id.button)
        saveButton?.setText(R.string.action_save)
        saveButton?.setOnClickListener { viewModel.onSaveClick() }
        nextMenuItem = menu.findItem(R.id.action_next)
        val nextView = nextMenuItem.actionView
        val nextButton = nextView?.findViewById<Button>(R.id.button)
        nextButton?.setText(R.string.action_next)
        nextButton?.setOnClickListener { viewModel.onNextClick() }

        // Most toolbar items go through HomeMenuClickListener, while Save and Next are wired
        // straight to the view model through their action-view buttons above.
        toolbar.setOnMenuItemClickListener(HomeMenuClickListener(this))
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Only non-null content from getContentIfNotHandled is acted on, and each branch maps one
        // HomeEvent subtype to a subtitle change or a navigation call.
        viewModel.event.observe(this@HomeActivity) { wrappedEvent ->
            val event = wrappedEvent.getContentIfNotHandled()
            if (event != null) {
                Logger.log("event=$event")
                if (event is HomeEvent.UpdateToolbarSubtitle) {
                    toolbar.subtitle = event.text
                } else if (event is HomeEvent.NavigateCamera) {
                    navController.navigate(R.id.camera_fragment)
                } else if (event is HomeEvent.NavigateGallery) {
                    navController.navigate(R.id.gallery_fragment)
                } else if (event is HomeEvent.NavigateTrimVideo) {
                    val uri = event.uri
                    val videoInfo = event.videoInfo

                    val args = TrimVideoFragmentArgs.Builder(TrimVideoFragmentData(uri, videoInfo)).build()
                    navController.navigate(R.id.video_trim_fragment, args.toBundle())
                } else if (event is HomeEvent.NavigateBack) {
                    navigateBack()
                } else if (event is HomeEvent.NavigateHome) {
                    // Popping up to the graph id inclusively clears the whole back stack, so
                    // media_selector_fragment becomes the only entry and back from it falls to the
                    // default handling.
                    navController.navigate(
                        R.id.media_selector_fragment, null,
                        NavOptions.Builder().setPopUpTo(navController.graph.id, true).build()
                    )
                } else if (event is HomeEvent.NavigateHelp) {
                    navController.navigate(R.id.help_fragment)
                } else if (event is HomeEvent.NavigateEdit) {
                    val data = event
                    // The flag is true only when the activity was started with ACTION_PICK, and
                    // the edit screen receives it with its source.
                    val isPick = Intent.ACTION_PICK == intent.action
                    val args =
                        CalveRelFragmentArgs.Builder(CalveRelFragmentData(data.source, isPick)).build()

                    // Gif sources go through the global action, while every other EditInputData
                    // kind navigates to gif_edit_fragment by id.
                    val resId = if (data.source is EditInputData.Gif) {
                        R.id.action_global_gif_edit_gif
                    } else {
                        R.id.gif_edit_fragment
                    }

                    navController.navigate(resId, args.toBundle())
                } else if (event is HomeEvent.NavigateGifDetails) {
                    // The share-original flag comes from remote config
                    val showShareOriginalGif = firebaseRemoteConfigHolder.isShareOriginalGifShown()

                    // Both remote-config flags are read at navigation time, so the detail screen
                    // gets the values current when the event arrives.
                    val featureEnabled = firebaseRemoteConfigHolder.isEditAndConvertShown()
                    val isPick = Intent.ACTION_PICK == intent.action
                    val args = ElvoLiaFragmentArgs.Builder(
                        ElvoLiaFragmentData(
                            event.item,
                            event.isEditAvailable,
                            showShareOriginalGif,
                            featureEnabled,
                            isPick,
                            event.gifProvider
                        )
                    ).build()
                    navController.navigate(
                        R.id.gif_detail_fragment, args.toBundle(),
                        createNavOptions()
                    )
                }
            }
            // The observer lambda ends in an explicit Unit, whatever the if chain evaluates to.
            Unit
        }

        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        // On first run the graph starts at actions_fragment, and the activity finishes further
        // down after launching onboarding.
        if (appStateHolder.isFirstRun) {
            val navigationGraph = navController.navInflater.inflate(R.navigation.main_navigation)
            navigationGraph.setStartDestination(R.id.actions_fragment)
            navController.setGraph(navigationGraph, null)
        } else {
            val navigationGraph = navController.navInflater.inflate(R.navigation.main_navigation)
            // A share intent starts the graph directly on the detail screen and passes its
            // arguments as the graph's start-destination arguments.
            if (isShareIntent) {
                navigationGraph.setStartDestination(R.id.gif_detail_fragment)
                var uri: Uri?
                if (Build.VERSION.SDK_INT >= 33) {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                }
                else {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
                }
                val type = intent.type
                // The shared item is wrapped with id -1, the stream URI and the intent's MIME
                // type; the remaining fields stay null.
                val localItem = LocalItemModel(-1L, uri, type, null, null)

                val args = ElvoLiaFragmentArgs.Builder(
                    ElvoLiaFragmentData(
                        item = localItem,
                        showEditAndConvert = firebaseRemoteConfigHolder.isEditAndConvertShown()
                    )
                ).build()
                navController.setGraph(navigationGraph, args.toBundle())
            } else {
                // Every other launch, including ACTION_PICK, starts on loading_fragment.
                navigationGraph.setStartDestination(R.id.loading_fragment)
                navController.setGraph(navigationGraph, null)
            }
        }

        // Bottom-navigation taps are bound to the controller only after setGraph, because the
        // controller needs a graph to resolve menu ids.
        NavigationUI.setupWithNavController(bottomNavigationView, navController)
        navController.addOnDestinationChangedListener(destinationChangedListener)

        if (appStateHolder.isFirstRun) {
            showPremiumOrOnboarding()
            finish()
        } else {
            // The premium item is shown only when there is no active purchase and the start
            // destination qualifies; see updatePremiumMenuVisibility.
            val currentDestinationId = navController.currentDestination?.id
            updatePremiumMenuVisibility(
                !PremiumHelper.getInstance().hasActivePurchase(),
                currentDestinationId
            )

            // repeatOnLifecycle runs both collectors while the activity is at least STARTED,
            // cancels them on stop and restarts them on the next start.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    launch {
                        viewModel.saveMenuVisible.collect { isVisible ->
                            saveMenuItem.isVisible = isVisible
                        }
                    }
                    launch {
                        viewModel.nextMenuVisible.collect { isVisible ->
                            nextMenuItem.isVisible = isVisible
                        }
                    }
                }
            }
            // A normal launch only keeps launchEvent observed. A pick launch asks the view model
            // to open home. A share launch does neither, because it is already on the detail
            // screen.
            if (!isShareIntent && Intent.ACTION_PICK != intent.action) {
                // Observed only to keep the source active
                viewModel.launchEvent.observe(this) {
                }
            } else if (!isShareIntent) {
                // A pick leaves the loading screen for the local tab as well, where the user starts
                // the video to return.
                viewModel.openHome()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("onDestroy")
        // Matches the listener added in onCreate; navController is lateinit, so this assumes
        // onCreate got past the graph setup.
        navController.removeOnDestinationChangedListener(destinationChangedListener)
        onBackPressedCallback.remove()
    }

    /**
     * The callback is always enabled, so it sees every back press. On destinations not listed
     * below, back takes its default: the navigation back stack is popped, or the activity closes.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentDestination = navController.currentDestination
                Logger.log("handleOnBackPressed: currentDestination=$currentDestination")
                val currentDestinationId = currentDestination?.id
                // Listed destinations pop one entry, and the detail screen goes through dismiss,
                // which can finish the activity for share launches.
                when (currentDestinationId) {
                    R.id.camera_fragment,
                    R.id.gallery_fragment,
                    R.id.video_selector_fragment,
                    R.id.video_trim_fragment,
                    R.id.privacy_policy_fragment,
                    R.id.help_fragment
                    -> {
                        navigateBack()
                    }
                    R.id.gif_detail_fragment -> {
                        dismiss()
                    }
                    else -> {
                        // The callback disables itself before re-dispatching, so the dispatcher
                        // skips it and runs the next handler or the default. Without this the call
                        // would recurse into this method, and re-enabling afterwards keeps later
                        // presses routed here.
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                        isEnabled = true
                    }
                }
            }
        }


    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        val currentDestinationId = navController.currentDestination?.id
        // Premium visibility is re-evaluated on every resume, using the purchase state and
        // destination at that moment.
        updatePremiumMenuVisibility(!PremiumHelper.getInstance().hasActivePurchase(), currentDestinationId)
    }

    override fun onElvoLiaEdit() {
        navController.navigate(R.id.action_global_gif_edit)
    }

    /**
     * The send flag is false when coming from onConvertGif and true from onConvert. Null inputData
     * or convertConfig makes the !! operators throw a NullPointerException before any navigation.
     */
    private fun navigateToConvert(inputData: ConvertInputData?, convertConfig: ConvertConfig?, send: Boolean) {
        val args = GifConvertFragmentArgs.Builder(
            GifConvertFragmentData(
                inputData!!,
                convertConfig!!,
                Intent.ACTION_PICK == intent.action,
                isShareIntent,
                send
            )
        ).build()
        navController.navigate(
            R.id.gif_convert_fragment,
            args.toBundle(),
            createNavOptions()
        )
    }

    override fun onConvertGif(gif: ConvertInputData.Gif?, config: ConvertConfig?) {
        navigateToConvert(gif, config, false)
    }

    /**
     * For a share launch the detail screen is the graph's start, so closing it finishes the
     * activity; otherwise one back-stack entry is popped.
     */
    override fun dismiss() {
        Logger.log("onElvoLiaClose")
        if (isShareIntent) {
            finish()
        } else {
            navigateBack()
        }
    }

    /**
     * Same rule as dismiss: finish for a share launch, pop otherwise.
     */
    override fun onCalveRelClose() {
        Logger.log("onCalveRelClose")
        if (!isShareIntent) {
            navigateBack()
        } else {
            finish()
        }
    }

    override fun onGifConvertVideoReturn(uri: Uri) {
        Logger.log("onGifConvertVideoReturn: uri=$uri")
        // Returns the converted video to the caller as RESULT_OK, with an ACTION_PICK intent whose
        // data is the URI, and then closes.
        setResult(RESULT_OK, Intent(Intent.ACTION_PICK, uri))
        finish()
    }

    override fun onConvert(inputData: ConvertInputData, convertConfig: ConvertConfig) {
        navigateToConvert(inputData, convertConfig, true)
    }

    /**
     * Read from the current intent on every access, so the value follows whatever intent the
     * activity holds at that moment.
     */
    private val isShareIntent: Boolean
        get() {
            return Intent.ACTION_SEND == intent.action
        }

    /**
     * Pops one entry; at the start destination the pop has nothing to remove and the screen stays.
     */
    private fun navigateBack() {
        Logger.log("navigateBack")
        navController.popBackStack()
    }

    fun showPremiumOrOnboarding(showOnlyPurchase: Boolean = false) {
        // Makes sure the view model is created
        viewModel
        if (showOnlyPurchase) {
            PremiumHelper.getInstance()
            // The purchase-only path shows the offering directly with the "home_activity" source
            // tag and does not start the onboarding activity.
            PremiumOffering.show(this, "home_activity", -1)
        } else {
            PremiumHelper.getInstance().ignoreNextAppStart()
            Intent(this, OnboardingActivity::class.java)
                .apply {
                    // In this branch showOnlyPurchase is always false, so the extra is always
                    // false.
                    putExtra("show_only_purchase_screen", showOnlyPurchase)
                }.let {
                    onboardingLauncher.launch(it)
                }
        }
    }

    /**
     * Registered in a property initializer, which runs at construction and so before the activity
     * reaches STARTED, as registerForActivityResult requires.
     */
    private val onboardingLauncher = registerForActivityResult(
        OnboardingContract(),
        OnboardingResultCallback(this)
    )

    /**
     * Computes visibility from both inputs at once and needs premiumMenuItem to be set already.
     */
    fun updatePremiumMenuVisibility(
        isContentVisible: Boolean,
        currentDestinationId: Int?
    ) {
        // A null destination yields false. With isContentVisible true, media_selector_fragment or
        // gif_convert_fragment gives true and help_fragment gives false; with isContentVisible
        // false the result is always false.
        premiumMenuItem.isVisible = currentDestinationId?.let {
            isContentVisible && (isTabDestination(it) || it in arrayOf(
                R.id.gif_detail_fragment,
                R.id.gif_edit_fragment,
                R.id.gif_convert_fragment
            ))
        } ?: false
    }

    companion object {
        /**
         * Only media_selector_fragment and stickers_fragment count as tabs for the premium-item
         * rule.
         */
        fun isTabDestination(resId: Int): Boolean {
            return when (resId) {
                R.id.media_selector_fragment,
                R.id.stickers_fragment -> true
                else -> false
            }
        }

        private val topLevelDestinationIds: List<Int> = listOf(
            R.id.actions_fragment,
            R.id.camera_fragment,
            R.id.gallery_fragment,
            R.id.video_trim_fragment,
            R.id.privacy_policy_fragment,
            R.id.gif_detail_fragment,
            R.id.help_fragment
        )

        /**
         * Builds fresh options with the default navigation enter, exit and pop animations; the
         * detail and convert navigations use them.
         */
        fun createNavOptions(): NavOptions {
            return NavOptions.Builder()
                .setEnterAnim(R.anim.nav_default_enter_anim)
                .setExitAnim(R.anim.nav_default_exit_anim)
                .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                .build()
        }
    }
}
