package com.dalvavel.giftovideo.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dalvavel.giftovideo.AppInitializer;
import com.dalvavel.giftovideo.Item;
import com.dalvavel.giftovideo.PermissionHelper;
import com.dalvavel.giftovideo.PremiumHelper;
import com.dalvavel.giftovideo.PremiumStatus;
import com.dalvavel.giftovideo.PremiumStatusEvent;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.ads.AdViewFactory;
import com.dalvavel.giftovideo.ads.InterstitialAdLoader;
import com.dalvavel.giftovideo.ads.NativeAdLoader;
import com.dalvavel.giftovideo.codec.ConvertUiParams;
import com.dalvavel.giftovideo.data.GifSource;
import com.dalvavel.giftovideo.ui.convert.GifConvertFragment;
import com.dalvavel.giftovideo.ui.convert.GifConvertParams;
import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment;
import com.dalvavel.giftovideo.ui.detail.ElvoLiaParams;
import com.dalvavel.giftovideo.ui.home.GiphyFragment;
import com.dalvavel.giftovideo.ui.home.HomeFragment;
import com.dalvavel.giftovideo.ui.home.LocalFragment;
import com.dalvavel.giftovideo.ui.home.RedditFragment;
import com.dalvavel.giftovideo.ui.home.TenorFragment;
import com.dalvavel.giftovideo.ui.nps.NpsPrompt;
import com.dalvavel.giftovideo.ui.onboarding.OnboardingParams;

import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.TimeUnit;

public class HomeActivity extends AppCompatActivity
		implements ElvoLiaFragment.Callback,
		           GifConvertFragment.Callback,
		           SettingsFragment.Callback,
		           HomeFragment.Callback,
		           TenorFragment.Callback,
		           GiphyFragment.Callback,
		           RedditFragment.Callback,
		           LocalFragment.Callback {
	/**
	 * 5000 ms. Measured on SystemClock.elapsedRealtime() from loadingShownAtTimeMs, which survives
	 * recreation, so a recreated activity does not get a fresh full wait.
	 */
	private static final long LOADING_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5);

	f.a<NativeAdLoader> nativeAdLoader;
	f.a<InterstitialAdLoader> interstitialAdLoader;
	FirebaseRemoteConfig remoteConfig;
	AppInitializer appInitializer;
	f.a<FeedbackPrompt> feedbackPrompt;
	f.a<NpsPrompt> npsPrompt;
	Analytics analytics;
	f.a<FirebaseCrashlytics> crashlytics;
	PremiumHelper premiumManager;
	PermissionHelper handlerProvider;

	@BindView(R.id.bannerAdViewContainer)
	FrameLayout mBannerAdViewContainer;

	private NavController navController;
	private AdView bannerAdView;

	/**
	 * Set when initialization finishes before the activity is started; onStart then performs the
	 * deferred closeLoading.
	 */
	private boolean pendingLoadingClose;
	/**
	 * 0 means no loading screen is being timed. It is reset to 0 on both initialization and
	 * timeout so a saved state never carries a stale start time.
	 */
	private long loadingShownAtTimeMs;

	private AppInitDebugData debugData;

	private AdViewFactory adViewFactory;

	/**
	 * Drops the init listener first, so a result arriving after the timeout cannot navigate once
	 * onboarding has been opened and the activity finished.
	 */
	private final Runnable loadingTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			m.a.a.a("mLoadingTimeoutRunnable");
			appInitializer.removeListener(initListener);
			onLoadingTimeout();
		}
	};

	private final AppInitializer.Listener initListener = state -> onAppInitialized(state);

	private final Runnable showAdsRunnable = () -> onShowAdsStatus();

	/**
	 * Proceeds only while the loading destination is current. Any other destination is reported
	 * with the debug data and left as is.
	 */
	private void closeLoading() {
		debugData.markLoadingClosed();

		NavDestination currentDestination = navController.f();
		boolean isCurrentLoadingDestination = currentDestination != null && currentDestination.q() == R.id.loadingFragment;
		m.a.a.a("closeLoading: isCurrentLoadingDestination=%s, debugData=%s", isCurrentLoadingDestination, debugData);

		if (!isCurrentLoadingDestination) {
			crashlytics.get().recordException(new IllegalStateException("debugData=" + debugData + ", mLoadingShownAtTimeMs=" + loadingShownAtTimeMs + ", currentDestination=" + currentDestination));
			return;
		}

		if (isSendAction()) {
			ElvoLiaParams elvoLiaParams = buildDetailParamsFromIntent();
			navController.navigate(R.id.action_loadingFragment_to_elvoLiaFragment, elvoLiaParams.toBundle());
		} else {
			navController.navigate(R.id.action_loadingFragment_to_homeFragment);
		}
	}

	private ElvoLiaParams buildDetailParamsFromIntent() {
		Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream Uri is null when the sending app put no EXTRA_STREAM in the intent.
		GifSource gifSource = new GifSource(-1L, uri, null);
		ElvoLiaParams.Builder paramsBuilder = new ElvoLiaParams.Builder(gifSource);
		paramsBuilder.setExternal(true);
		paramsBuilder.setSource("external app");
		return paramsBuilder.build();
	}

	private NavOptions buildNavOptions() {
		NavOptions.Builder builder = new NavOptions.Builder();
		builder.b(R.anim.nav_default_enter_anim);
		builder.c(R.anim.nav_default_exit_anim);
		builder.e(R.anim.nav_default_pop_enter_anim);
		builder.f(R.anim.nav_default_pop_exit_anim);
		return builder.a();
	}

	private void destroyBannerAdView() {
		m.a.a.a("destroyBannerAdView");
		mBannerAdViewContainer.removeAllViews();
		if (bannerAdView != null) {
			bannerAdView.destroy();
			bannerAdView = null;
		}
	}

	private void releaseAds() {
		hideBannerAd();
		interstitialAdLoader.get().destroy();
		nativeAdLoader.get().destroy();
	}

	private boolean hasStoragePermission() {
		int state = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return state == PackageManager.PERMISSION_GRANTED;
	}

	private void hideBannerAd() {
		m.a.a.a("hideBannerAd");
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
	 * The timeout is cancelled before anything else, so it cannot also fire and open onboarding a
	 * second time.
	 */
	private void onAppInitialized(AppInitializer.State state) {
		boolean canPurchasePremium = premiumManager.canPurchasePremium();
		m.a.a.a("onAppInitialized: state=%s, canPurchasePremium=%s", state, canPurchasePremium);

		debugData.markAppInitialized();

		handlerProvider.getHandler().removeCallbacks(loadingTimeoutRunnable);
		appInitializer.setInitializing(false);
		loadingShownAtTimeMs = 0;

		// Premium purchase is only registered and refreshed in the else branch; the onboarding
		// path finishes this activity instead.
		if (canPurchasePremium) {
			openOnboarding("onboarding", false);
			finish();
		} else {
			// Before STARTED, navigation waits for onStart.
			if (c().b().isAtLeast(Lifecycle.State.STARTED)) {
				closeLoading();
			} else {
				pendingLoadingClose = true;
			}

			premiumManager.register(this);
			premiumManager.refresh();
		}
	}

	private void onShowAdsStatus() {
		boolean showDownloadNativeAd = remoteConfig.e("show_download_native_ad");

		m.a.a.a("mOnShowAdsStatusRunnable.run: showDownloadNativeAd=%s", showDownloadNativeAd);

		showBannerAd();
		interstitialAdLoader.get().load();
		if (showDownloadNativeAd) {
			nativeAdLoader.get().load();
		}
	}

	private void onLoadingTimeout() {
		m.a.a.a("onTimeout");
		debugData.markTimeout();

		appInitializer.setInitializing(false);
		loadingShownAtTimeMs = 0;

		openOnboarding("onboarding_timeout", false);
		finish();
	}

	private void openElvoLia(Item item, String source, boolean autoPlay) {
		boolean showShareOriginalGif = remoteConfig.e("show_share_original_gif");
		ElvoLiaParams.Builder paramsBuilder = new ElvoLiaParams.Builder(item);
		paramsBuilder.setPickMode(isPickAction());
		paramsBuilder.setSource(source);
		paramsBuilder.setAutoPlay(autoPlay);
		paramsBuilder.setShowShareOriginalGif(showShareOriginalGif);
		ElvoLiaParams detailParams = paramsBuilder.build();
		navController.navigate(R.id.elvoLiaFragment, detailParams.toBundle(), buildNavOptions());
	}

	private void openOnboarding(String onboardingSource, boolean allowHome) {
		OnboardingParams.Builder onboardingParamsBuilder = new OnboardingParams.Builder(onboardingSource);
		onboardingParamsBuilder.setAllowHome(allowHome);
		OnboardingParams onboardingParams = onboardingParamsBuilder.build();
		navController.navigate(R.id.onboardingActivity, onboardingParams.toBundle(), buildNavOptions());
	}

	private void navigateToSettings() {
		navController.navigate(R.id.settingsFragment, null, buildNavOptions());
	}

	/**
	 * Any earlier banner is destroyed first, so repeated premium status events never stack ad
	 * views in the container.
	 */
	private void showBannerAd() {
		m.a.a.a("showBannerAd");
		mBannerAdViewContainer.setVisibility(View.VISIBLE);
		destroyBannerAdView();

		bannerAdView = adViewFactory.createAdView();
		mBannerAdViewContainer.addView(bannerAdView);
	}

	@Override
	public void onTenorItemClick(Item item) {
		openElvoLia(item, "tenor tab", true);
	}

	@Override
	public void openSettings() {
		navigateToSettings();
	}

	@Override
	public void onRedditItemClick(Item item) {
		openElvoLia(item, "reddit tab", true);
	}

	@Override
	public void onConvertCancel(GifConvertCancelData data) {
		GifConvertCancelParams.Builder builder = new GifConvertCancelParams.Builder(data);
		GifConvertCancelParams params = builder.build();
		navController.navigate(R.id.gifConvertCancelDialog, params.toBundle());
	}

	@Override
	public void onLocalItemClick(Item item) {
		openElvoLia(item, "local tab", true);
	}

	@Override
	public void onUriPicked(Uri uri) {
		setResult(RESULT_OK, new Intent(Intent.ACTION_PICK, uri));
		finish();
	}

	/**
	 * A send-action launch came from another app, so back finishes and returns there instead of
	 * popping.
	 */
	@Override
	public void onBackAction() {
		if (isSendAction()) {
			finish();
		} else {
			navController.q();
		}
	}

	@Override
	public void openPremium() {
		openOnboarding("gif grid options menu", true);
	}

	@Override
	public void onPopRequested() {
		navController.q();
	}

	@Override
	public void onHomeRequested() {
		// Non-inclusive pop: everything above home is removed and home stays.
		navController.popBackStack(R.id.homeFragment, false);
	}

	/**
	 * Back is swallowed while initializing; the loading screen ends only by initialization or
	 * timeout.
	 */
	@Override
	public void onBackPressed() {
		if (!appInitializer.isInitializing()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		f.b.a.a(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);
		ButterKnife.bind(this);

		adViewFactory = new AdViewFactory(this, getWindowManager());

		navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		NavGraph graph = navController.h().c(R.navigation.main_navigation);

		// Restoring the debug data keeps earlier marks across recreation.
		AppInitDebugData debugDataFromSavedInstanceState = savedInstanceState != null
				? savedInstanceState.getParcelable("app_initialized_debug_data")
				: null;
		debugData = debugDataFromSavedInstanceState != null
				? debugDataFromSavedInstanceState
				: new AppInitDebugData();
		debugData.markActivityCreated();

		if (appInitializer.isInitializing()) {
			graph.F(R.id.loadingFragment);
			navController.setGraph(graph);

			// Example: shown at 10000, recreated at 16000 means 6000 ≥ 5000, so it times out at
			// once. Recreated at 13000, the original start is kept and a full 5000 ms timeout is
			// posted again, firing at 18000.
			loadingShownAtTimeMs = savedInstanceState != null
					? savedInstanceState.getLong("loading_shown_at_time_ms")
					: 0;
			long now = SystemClock.elapsedRealtime();
			if (loadingShownAtTimeMs != 0 && (now - loadingShownAtTimeMs >= LOADING_TIMEOUT_MS)) {
				onLoadingTimeout();
			} else {
				if (loadingShownAtTimeMs == 0) {
					loadingShownAtTimeMs = now;
				}
				handlerProvider.getHandler().postDelayed(loadingTimeoutRunnable, LOADING_TIMEOUT_MS);
				appInitializer.addListener(initListener);
			}
		} else {
			debugData.markAlreadyInitialized();
			if (isSendAction()) {
				// A shared GIF opens the detail screen directly, with the intent-built params as
				// its arguments.
				graph.F(R.id.elvoLiaFragment);
				ElvoLiaParams elvoLiaParams = buildDetailParamsFromIntent();
				navController.setGraph(graph, elvoLiaParams.toBundle());
			} else {
				graph.F(R.id.homeFragment);
				navController.setGraph(graph);
			}

			premiumManager.register(this);
			premiumManager.refresh();

			// Prompts appear only on a plain launch with storage permission granted. NPS wins. The
			// "on launch" onboarding needs a first creation, not a restore, and a non-null intent
			// action.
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
		// Removing the listener and both pending runnables keeps them from running against a
		// destroyed activity.
		super.onDestroy();
		appInitializer.removeListener(initListener);
		handlerProvider.getHandler().removeCallbacks(showAdsRunnable);
		handlerProvider.getHandler().removeCallbacks(loadingTimeoutRunnable);
		premiumManager.unregister(this);
		releaseAds();
	}

	/**
	 * Sticky, so registering in onCreate or onAppInitialized delivers the last status at once.
	 */
	@Subscribe(sticky = true)
	public void onPremiumStatusChangedEvent(PremiumStatusEvent e) {
		final PremiumStatus status = premiumManager.getPremiumStatus();
		m.a.a.a("onPremiumStatusChangedEvent: status=%s", status);
		// Cleared first so repeated events leave at most one pending showAdsRunnable.
		handlerProvider.getHandler().removeCallbacks(showAdsRunnable);
		if (PremiumStatus.UNKNOWN == status) {
			// Status not yet known: ad display is retried in 1 s.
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
		outState.putLong("loading_shown_at_time_ms", loadingShownAtTimeMs);
		outState.putParcelable("app_initialized_debug_data", debugData);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (pendingLoadingClose) {
			pendingLoadingClose = false;
			closeLoading();
		}
	}

	@Override
	public void onUpRequested() {
		navController.q();
	}

	@Override
	public void onWelcomeRequested(String onboardingSource) {
		openOnboarding(onboardingSource, true);
	}

	@Override
	public void onSignInRequested(String onboardingSource) {
		openOnboarding(onboardingSource, true);
	}

	@Override
	public void onConvertRequested(String onboardingSource, ConvertUiParams convertUiParams) {
		GifConvertParams.Builder convertParamsBuilder = new GifConvertParams.Builder(onboardingSource, convertUiParams);
		// Pick and send mode are passed on so the convert screen matches how this activity was
		// launched.
		convertParamsBuilder.setPickMode(isPickAction());
		convertParamsBuilder.setExternal(isSendAction());
		GifConvertParams convertParams = convertParamsBuilder.build();
		navController.navigate(R.id.gifConvertFragment, convertParams.toBundle(), buildNavOptions());
	}

	@Override
	public void onGiphyItemClick(Item item) {
		// Giphy items open without autoplay, unlike the other tabs.
		openElvoLia(item, "giphy tab", false);
	}
}
