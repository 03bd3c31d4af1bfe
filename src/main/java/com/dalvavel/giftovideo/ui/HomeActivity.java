/*
 * Hosts the app's navigation graph and picks its start destination at creation: a loading screen
 * while app initialization is in progress, otherwise the detail screen for a shared (ACTION_SEND)
 * item or the home screen. While loading, an init listener races a 5-second timeout posted on a
 * handler. The timeout removes the listener, and the init callback cancels the timeout, so only
 * one of them moves on. Callbacks from the list, detail and convert screens become navController
 * navigations carrying argument bundles. Ads follow premium-status events, and everything posted
 * or registered is removed in onDestroy.
 */
package com.dalvavel.giftovideo.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import app.appstate.GifProvider;
import base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dalvavel.giftovideo.AppInitializer;
import com.dalvavel.giftovideo.Item;
import com.dalvavel.giftovideo.PermissionHelper;
import com.dalvavel.giftovideo.PremiumHelper;
import com.dalvavel.giftovideo.PremiumStatusEvent;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.ads.AdViewFactory;
import com.dalvavel.giftovideo.ads.InterstitialAdLoader;
import com.dalvavel.giftovideo.ads.NativeAdLoader;
import com.dalvavel.giftovideo.analytics.AnalyticsTracker;
import com.dalvavel.giftovideo.codec.ConvertConfig;
import com.dalvavel.giftovideo.codec.ConvertInputData;
import com.dalvavel.giftovideo.ui.convert.GifConvertFragment;
import com.dalvavel.giftovideo.ui.convert.GifConvertFragmentData;
import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment;
import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragmentData;
import com.dalvavel.giftovideo.ui.home.GiphyFragment;
import com.dalvavel.giftovideo.ui.home.HomeFragment;
import com.dalvavel.giftovideo.ui.home.LocalFragment;
import com.dalvavel.giftovideo.ui.home.LocalItemModel;
import com.dalvavel.giftovideo.ui.home.RedditFragment;
import com.dalvavel.giftovideo.ui.home.TenorFragment;
import com.dalvavel.giftovideo.ui.nps.NpsPrompt;
import com.dalvavel.giftovideo.ui.onboarding.OnboardingParams;

import dagger.Lazy;
import dagger.android.AndroidInjection;
import elvolia.ElvoLiaFragmentArgs;
import gifconvert.GifConvertFragmentArgs;
import navargs.GifConvertCancelDialogArgs;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import java.util.concurrent.TimeUnit;

public class HomeActivity extends BaseActivity
		implements ElvoLiaFragment.Callback,
		           GifConvertFragment.Callback,
		           HomeFragment.Callback,
		           TenorFragment.Callback,
		           GiphyFragment.Callback,
		           RedditFragment.Callback,
		           LocalFragment.Callback {
	/**
	 * Measured from loadingShownAtTimeMs rather than from each onCreate, so recreating the
	 * activity does not restart the 5000 ms budget.
	 */
	private static final long LOADING_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5);

	Lazy<NativeAdLoader> nativeAdLoader;
	Lazy<InterstitialAdLoader> interstitialAdLoader;
	FirebaseRemoteConfig remoteConfig;
	AppInitializer appInitializer;
	Lazy<FeedbackPrompt> feedbackPrompt;
	Lazy<NpsPrompt> npsPrompt;
	AnalyticsTracker analytics;
	Lazy<FirebaseCrashlytics> crashlytics;
	PremiumHelper premiumManager;
	/**
	 * Every runnable here is posted to and removed from getHandler(), so removals only work if
	 * they reach that same handler.
	 */
	PermissionHelper handlerProvider;

	@BindView(R.id.bannerAdViewContainer)
	FrameLayout mBannerAdViewContainer;

	private NavController navController;
	private AdView bannerAdView;

	/**
	 * Set when initialization finishes while the activity is not yet started; onStart consumes it
	 * so the loading screen is left only in a started state.
	 */
	private boolean pendingLoadingClose;
	/**
	 * elapsedRealtime when loading was first shown; 0 means not loading or not yet set. Saved in
	 * onSaveInstanceState so the timeout can resume.
	 */
	private long loadingShownAtTimeMs;

	/**
	 * Milestones of initialization, kept across recreation as a Parcelable and attached to the
	 * non-fatal report in closeLoading.
	 */
	private AppInitDebugData debugData;

	private AdViewFactory adViewFactory;

	/**
	 * Removes the init listener before acting, so a late init callback cannot also navigate after
	 * the timeout has fired.
	 */
	private final Runnable loadingTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Timber.d("mLoadingTimeoutRunnable");
			appInitializer.removeListener(initListener);
			onLoadingTimeout();
		}
	};

	/**
	 * Kept as one instance so addListener and removeListener receive the same object.
	 */
	private final AppInitializer.Listener initListener = state -> onAppInitialized(state);

	/**
	 * Handler.removeCallbacks matches by runnable identity, so the posted instance has to be
	 * stored here to be cancelled later.
	 */
	private final Runnable showAdsRunnable = () -> onShowAdsStatus();

	/**
	 * Leaves loading only when it is the current destination, because the loading-to-X actions are
	 * defined from that fragment. Otherwise it records a non-fatal with the debug data and shown
	 * time and returns without navigating.
	 */
	private void closeLoading() {
		debugData.markLoadingClosed();

		NavDestination currentDestination = navController.getCurrentDestination();
		boolean isCurrentLoadingDestination = currentDestination != null && currentDestination.getId() == R.id.loading_fragment;
		Timber.d("closeLoading: isCurrentLoadingDestination=%s, debugData=%s", isCurrentLoadingDestination, debugData);

		if (!isCurrentLoadingDestination) {
			crashlytics.get().recordException(new IllegalStateException("debugData=" + debugData + ", mLoadingShownAtTimeMs=" + loadingShownAtTimeMs + ", currentDestination=" + currentDestination));
			return;
		}

		// A shared item goes straight to detail with arguments built from the intent; any other
		// launch goes home.
		if (isSendAction()) {
			ElvoLiaFragmentArgs elvoLiaParams = buildDetailParamsFromIntent();
			navController.navigate(R.id.action_loadingFragment_to_elvoLiaFragment, elvoLiaParams.toBundle());
		} else {
			navController.navigate(R.id.action_loadingFragment_to_homeFragment);
		}
	}

	/**
	 * Treats the EXTRA_STREAM uri and the intent's MIME type as a local item with id -1. If the
	 * extra is absent, getParcelableExtra returns null, and the uri is passed on as null.
	 */
	private ElvoLiaFragmentArgs buildDetailParamsFromIntent() {
		Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		LocalItemModel gifSource = new LocalItemModel(-1L, uri, getIntent().getType(), null, null);
		ElvoLiaFragmentArgs.Builder paramsBuilder = new ElvoLiaFragmentArgs.Builder(new ElvoLiaFragmentData(gifSource, false, false, false, false, GifProvider.LOCAL));
		return paramsBuilder.build();
	}

	/**
	 * The same default enter, exit and pop animations are used by the navigations that pass
	 * options.
	 */
	private NavOptions buildNavOptions() {
		NavOptions.Builder builder = new NavOptions.Builder();
		builder.setEnterAnim(R.anim.nav_default_enter_anim);
		builder.setExitAnim(R.anim.nav_default_exit_anim);
		builder.setPopEnterAnim(R.anim.nav_default_pop_enter_anim);
		builder.setPopExitAnim(R.anim.nav_default_pop_exit_anim);
		return builder.build();
	}

	/**
	 * The container is emptied before the banner is destroyed. Nulling the field makes a second
	 * call skip the destroy.
	 */
	private void destroyBannerAdView() {
		Timber.d("destroyBannerAdView");
		mBannerAdViewContainer.removeAllViews();
		if (bannerAdView != null) {
			bannerAdView.destroy();
			bannerAdView = null;
		}
	}

	/**
	 * Shared by the premium path and onDestroy.
	 */
	private void releaseAds() {
		hideBannerAd();
		interstitialAdLoader.get().destroy();
		nativeAdLoader.get().destroy();
	}

	/**
	 * Gates the launch prompts in onCreate.
	 */
	private boolean hasStoragePermission() {
		int state = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return state == PackageManager.PERMISSION_GRANTED;
	}

	private void hideBannerAd() {
		Timber.d("hideBannerAd");
		mBannerAdViewContainer.setVisibility(View.GONE);
		destroyBannerAdView();
	}

	private boolean isPickAction() {
		return Intent.ACTION_PICK.equals(getIntent().getAction());
	}

	private boolean isSendAction() {
		return Intent.ACTION_SEND.equals(getIntent().getAction());
	}

	/**
	 * Cancels the timeout and clears the initializing flag and shown time. It then either opens
	 * onboarding and finishes, when premium can be purchased, or leaves loading now or later. Only
	 * the second branch registers with the premium manager and refreshes it.
	 */
	private void onAppInitialized(AppInitializer.State state) {
		boolean canPurchasePremium = premiumManager.canPurchasePremium();
		Timber.d("onAppInitialized: state=%s, canPurchasePremium=%s", state, canPurchasePremium);

		debugData.markAppInitialized();

		handlerProvider.getHandler().removeCallbacks(loadingTimeoutRunnable);
		appInitializer.setInitializing(false);
		loadingShownAtTimeMs = 0;

		if (canPurchasePremium) {
			openOnboarding("onboarding", false);
			finish();
		} else {
			// Navigation is deferred while the activity is below STARTED; onStart performs it from
			// pendingLoadingClose.
			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
				closeLoading();
			} else {
				pendingLoadingClose = true;
			}

			premiumManager.register(this);
			premiumManager.refresh();
		}
	}

	/**
	 * Reads the remote flag on each run. The banner is always recreated and the interstitial
	 * always loaded, but the native ad loads only when the flag is true.
	 */
	private void onShowAdsStatus() {
		boolean showDownloadNativeAd = remoteConfig.getBoolean("show_download_native_ad");

		Timber.d("mOnShowAdsStatusRunnable.run: showDownloadNativeAd=%s", showDownloadNativeAd);

		showBannerAd();
		interstitialAdLoader.get().load();
		if (showDownloadNativeAd) {
			nativeAdLoader.get().load();
		}
	}

	/**
	 * Repeats onAppInitialized's cleanup but always opens onboarding with a distinct source
	 * string, then finishes.
	 */
	private void onLoadingTimeout() {
		Timber.d("onTimeout");
		debugData.markTimeout();

		appInitializer.setInitializing(false);
		loadingShownAtTimeMs = 0;

		openOnboarding("onboarding_timeout", false);
		finish();
	}

	/**
	 * Builds detail data from the item, the remote share-original flag and whether this is a pick
	 * launch, then navigates by destination id with the default animations.
	 */
	private void openElvoLia(Item item, GifProvider source, boolean autoPlay) {
		boolean showShareOriginalGif = remoteConfig.getBoolean("show_share_original_gif");
		ElvoLiaFragmentArgs.Builder paramsBuilder = new ElvoLiaFragmentArgs.Builder(
				new ElvoLiaFragmentData(item, false, showShareOriginalGif, false, isPickAction(), source));
		ElvoLiaFragmentArgs detailParams = paramsBuilder.build();
		navController.navigate(R.id.gif_detail_fragment, detailParams.toBundle(), buildNavOptions());
	}

	/**
	 * allowHome is false only on the init and timeout paths, and both of them finish right after
	 * navigating.
	 */
	private void openOnboarding(String onboardingSource, boolean allowHome) {
		OnboardingParams.Builder onboardingParamsBuilder = new OnboardingParams.Builder(onboardingSource);
		onboardingParamsBuilder.setAllowHome(allowHome);
		OnboardingParams onboardingParams = onboardingParamsBuilder.build();
		navController.navigate(R.id.onboardingActivity, onboardingParams.toBundle(), buildNavOptions());
	}

	private void navigateToSettings() {
		navController.navigate(R.id.settings_fragment, null, buildNavOptions());
	}

	/**
	 * Any existing banner is destroyed first, so a repeated status event replaces the banner
	 * instead of stacking a second one in the container.
	 */
	private void showBannerAd() {
		Timber.d("showBannerAd");
		mBannerAdViewContainer.setVisibility(View.VISIBLE);
		destroyBannerAdView();

		bannerAdView = adViewFactory.createAdView();
		mBannerAdViewContainer.addView(bannerAdView);
	}

	@Override
	public void onTenorItemClick(Item item) {
		openElvoLia(item, GifProvider.TENOR, true);
	}

	@Override
	public void openSettings() {
		navigateToSettings();
	}

	@Override
	public void onRedditItemClick(Item item) {
		openElvoLia(item, GifProvider.REDDIT, true);
	}

	/**
	 * Wraps the cancel data in dialog arguments.
	 */
	public void onConvertCancel(GifConvertCancelData data) {
		GifConvertCancelDialogArgs params = new GifConvertCancelDialogArgs(data);
		navController.navigate(R.id.gifConvertCancelDialog, params.toBundle());
	}

	@Override
	public void onLocalItemClick(Item item) {
		openElvoLia(item, GifProvider.LOCAL, true);
	}

	/**
	 * Returns the converted video's uri to the caller with RESULT_OK, then ends the activity.
	 */
	@Override
	public void onGifConvertVideoReturn(Uri uri) {
		setResult(RESULT_OK, new Intent(Intent.ACTION_PICK, uri));
		finish();
	}

	/**
	 * When a share launched this activity, closing the screen ends the activity instead of popping
	 * the back stack.
	 */
	@Override
	public void dismiss() {
		if (isSendAction()) {
			finish();
		} else {
			navController.popBackStack();
		}
	}

	@Override
	public void openPremium() {
		openOnboarding("gif grid options menu", true);
	}

	public void onPopRequested() {
		navController.popBackStack();
	}

	public void onHomeRequested() {
		// Pops back to homeFragment and keeps it, since inclusive is false.
		navController.popBackStack(R.id.homeFragment, false);
	}

	/**
	 * Back is ignored while initialization runs, so the user cannot leave the loading screen
	 * early.
	 */
	@Override
	public void onBackPressed() {
		if (!appInitializer.isInitializing()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection comes before super.onCreate because super may restore fragments that call into
		// injected fields.
		AndroidInjection.inject(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_v2);
		// Must follow setContentView, since it looks up mBannerAdViewContainer in the inflated
		// layout.
		ButterKnife.bind(this);

		adViewFactory = new AdViewFactory(this, getWindowManager());

		navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
		// The graph is inflated but not yet set, so its start destination can be chosen first.
		NavGraph graph = navController.getNavInflater().inflate(R.navigation.main_navigation);

		AppInitDebugData debugDataFromSavedInstanceState = savedInstanceState != null
				? savedInstanceState.getParcelable("app_initialized_debug_data")
				: null;
		debugData = debugDataFromSavedInstanceState != null
				? debugDataFromSavedInstanceState
				: new AppInitDebugData();
		debugData.markActivityCreated();

		if (appInitializer.isInitializing()) {
			graph.setStartDestination(R.id.loading_fragment);
			navController.setGraph(graph);

			// Example: shown at 10000, recreated at 16000 means 6000 ≥ 5000, so it times out at
			// once. Recreated at 13000, the original start is kept and the remaining 2000 ms are
			// posted, firing at 15000.
			loadingShownAtTimeMs = savedInstanceState != null
					? savedInstanceState.getLong("loading_shown_at_time_ms")
					: 0;
			long now = SystemClock.elapsedRealtime();
			// A saved value of 0 means a fresh start, which never times out immediately.
			if (loadingShownAtTimeMs != 0 && (now - loadingShownAtTimeMs >= LOADING_TIMEOUT_MS)) {
				onLoadingTimeout();
			} else {
				if (loadingShownAtTimeMs == 0) {
					loadingShownAtTimeMs = now;
				}
				// The delay is the budget still left: a fresh start posts the full 5000 ms.
				handlerProvider.getHandler().postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT_MS - (now - loadingShownAtTimeMs));
				appInitializer.addListener(initListener);
			}
		} else {
			// Initialization already done: no loading screen, timeout or init listener is used.
			debugData.markAlreadyInitialized();
			if (isSendAction()) {
				graph.setStartDestination(R.id.gif_detail_fragment);
				ElvoLiaFragmentArgs elvoLiaParams = buildDetailParamsFromIntent();
				// The detail arguments become the start destination's arguments.
				navController.setGraph(graph, elvoLiaParams.toBundle());
			} else {
				graph.setStartDestination(R.id.homeFragment);
				navController.setGraph(graph);
			}

			premiumManager.register(this);
			premiumManager.refresh();

			// Prompts appear only for plain launches with storage permission. NPS takes priority,
			// and onboarding shows only on first creation with a non-null intent action.
			if (!isSendAction() && !isPickAction() && hasStoragePermission()) {
				if (npsPrompt.get().shouldShow()) {
					navController.navigate(R.id.npsActivity, null, buildNavOptions());
				} else if (savedInstanceState == null && getIntent().getAction() != null
						&& feedbackPrompt.get().shouldShow()) {
					openOnboarding("on launch", true);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener, both runnables, the premium registration and the ads, so nothing
		// posted later reaches a destroyed activity.
		appInitializer.removeListener(initListener);
		handlerProvider.getHandler().removeCallbacks(showAdsRunnable);
		handlerProvider.getHandler().removeCallbacks(loadingTimeoutRunnable);
		premiumManager.unregister(this);
		releaseAds();
	}

	/**
	 * sticky = true means the latest posted event of this type is delivered as soon as the
	 * subscriber registers.
	 */
	@Subscribe(sticky = true)
	public void onPremiumStatusChangedEvent(PremiumStatusEvent e) {
		// Status is read from the manager, not the event. A pending show is cancelled first, so
		// only the latest decision runs: UNKNOWN retries after 1 s, premium releases the ads, and
		// anything else shows them.
		final PremiumStatusEvent.AdStatus status = premiumManager.getPremiumStatus();
		Timber.d("onPremiumStatusChangedEvent: status=%s", status);
		handlerProvider.getHandler().removeCallbacks(showAdsRunnable);
		if (PremiumStatusEvent.AdStatus.UNKNOWN == status) {
			handlerProvider.getHandler().postDelayed(showAdsRunnable, TimeUnit.SECONDS.toMillis(1));
		} else if (premiumManager.isPremium()) {
			releaseAds();
		} else {
			handlerProvider.getHandler().post(showAdsRunnable);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores 0 when not loading, which onCreate treats as a fresh start.
		outState.putLong("loading_shown_at_time_ms", loadingShownAtTimeMs);
		outState.putParcelable("app_initialized_debug_data", debugData);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The flag is cleared before closeLoading so the deferred close runs only once.
		if (pendingLoadingClose) {
			pendingLoadingClose = false;
			closeLoading();
		}
	}

	public void onUpRequested() {
		navController.popBackStack();
	}

	public void onWelcomeRequested(String onboardingSource) {
		openOnboarding(onboardingSource, true);
	}

	public void onSignInRequested(String onboardingSource) {
		openOnboarding(onboardingSource, true);
	}

	@Override
	public void onConvertGif(ConvertInputData.Gif gif, ConvertConfig config) {
		GifConvertFragmentArgs.Builder convertParamsBuilder = new GifConvertFragmentArgs.Builder(
				new GifConvertFragmentData(gif, config, isPickAction(), isSendAction(), false));
		GifConvertFragmentArgs convertParams = convertParamsBuilder.build();
		navController.navigate(R.id.gif_convert_fragment, convertParams.toBundle(), buildNavOptions());
	}

	@Override
	public void onElvoLiaEdit() {
		// A global action, so it works from any destination.
		navController.navigate(R.id.action_global_gif_edit);
	}

	@Override
	public void onGiphyItemClick(Item item) {
		// Unlike the other list callbacks, Giphy passes false for autoPlay.
		openElvoLia(item, GifProvider.GIPHY, false);
	}
}
