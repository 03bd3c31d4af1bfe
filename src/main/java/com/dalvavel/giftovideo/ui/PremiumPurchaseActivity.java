/*
 * Shows the premium purchase screen: a looping GIF from the assets, a continue button that starts
 * a purchase, and a close button. The screen closes once premium is owned. When the intent
 * argument and the remote config flag both allow it, a countdown hides the close button for the
 * first five seconds and can also block the back button. The start time is measured with
 * elapsedRealtime and kept in the saved state, so a recreated screen resumes the remaining time
 * instead of starting over.
 */
package com.dalvavel.giftovideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.analytics.AnalyticsEvents;
import com.dalvavel.giftovideo.analytics.AnalyticsTracker;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import pl.droidsonroids.gif.GifTextureView;
import pl.droidsonroids.gif.InputSource;

public final class PremiumPurchaseActivity extends AppCompatActivity {

	/**
	 * Length of the window after the screen is first created: 5000 ms. During it the close button
	 * is hidden while the countdown runs, and back presses may be ignored.
	 */
	private static final long BLOCK_BACK_MILLIS = TimeUnit.SECONDS.toMillis(5);

	@Inject
	public PremiumHelper premiumHelper;

	@Inject
	public FirebaseRemoteConfig firebaseRemoteConfig;

	@Inject
	public AnalyticsTracker analyticsTracker;

	private CountDownTimer countDownTimer;
	/**
	 * Taken from SystemClock.elapsedRealtime on first creation and restored from the saved state
	 * afterwards. It is never reset, so the five-second window counts from the first creation, not
	 * from the latest one.
	 */
	private long screenCreateTime;

	private PremiumPurchaseArgs args;

	public final AnalyticsTracker getAnalyticsTracker() {
		return analyticsTracker;
	}

	public final PremiumHelper getPremiumHelper() {
		return premiumHelper;
	}

	/**
	 * Checked when the screen starts and after each purchase attempt: the screen finishes only when
	 * the user owns premium, otherwise it stays open.
	 */
	public final void on() {
		if (premiumHelper.hasActivePurchase()) {
			// The source from the launch arguments is attached to the event, so this needs args to
			// be set.
			analyticsTracker.track(AnalyticsEvents.Premium.purchased(args.getSource()));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back is blocked only when the countdown applies and the block_back flag is on. For
		// example, a press 3000 ms after creation gives 3000 < 5000 and is dropped; a press at
		// 6000 ms reaches the default handling.
		if (shouldShowCountdown() && firebaseRemoteConfig.getBoolean("block_back")) {
			long millisSinceLastBackPressed = SystemClock.elapsedRealtime() - screenCreateTime;
			if (millisSinceLastBackPressed < BLOCK_BACK_MILLIS) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fields are set first, before any later step of onCreate uses them.
		premiumHelper = PremiumHelper.getInstance();
		firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		analyticsTracker = new AnalyticsTracker();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_premium_purchase);

		InputSource.AssetSource inputSource = new InputSource.AssetSource(getAssets(), "image.gif");
		GifTextureView gifTextureView = findViewById(R.id.gif);
		gifTextureView.setInputSource(inputSource);

		Intent intent = getIntent();
		// A launch without extras gets an empty Bundle, so fromBundle always receives a non-null
		// Bundle.
		args = PremiumPurchaseArgs.fromBundle(intent.getExtras() == null ? new Bundle() : intent.getExtras());

		// The same timestamp is used for the creation time and the elapsed time. On a first
		// creation the elapsed time is therefore exactly 0.
		long elapsedRealtime = SystemClock.elapsedRealtime();
		// The shown event is tracked only on a first creation, not when the screen is rebuilt from
		// saved state.
		if (savedInstanceState == null) {
			screenCreateTime = elapsedRealtime;
			analyticsTracker.track(AnalyticsEvents.Premium.shown(args.getSource()));
		} else {
			screenCreateTime = savedInstanceState.getLong("screen_create_time");
		}

		findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				analyticsTracker.track(AnalyticsEvents.Premium.continueClicked(args.getSource()));
				premiumHelper.purchase("premium");
				on();
			}
		});

		TextView countdownView = findViewById(R.id.countdown);
		countdownView.setBackground(AppCompatResources.getDrawable(this, R.drawable.ic_circle));

		ImageView closeView = findViewById(R.id.close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				analyticsTracker.track(AnalyticsEvents.Premium.closeClicked(args.getSource()));
				finish();
			}
		});

		// For example, a screen recreated 2000 ms after first creation runs the timer for the
		// remaining 3000 ms. At 7000 ms no countdown is started, and the close button keeps its
		// layout visibility.
		long millisSinceScreenCreated = elapsedRealtime - screenCreateTime;
		if (shouldShowCountdown() && millisSinceScreenCreated < BLOCK_BACK_MILLIS) {
			// The label starts at 5 (5000 ms in whole seconds) whatever the elapsed time; the
			// first tick then corrects it.
			countdownView.setText(String.valueOf(TimeUnit.SECONDS.convert(BLOCK_BACK_MILLIS, TimeUnit.MILLISECONDS)));
			countdownView.setVisibility(View.VISIBLE);
			closeView.setVisibility(View.INVISIBLE);
			countDownTimer = new CountdownTimer(countdownView, closeView, millisSinceScreenCreated, BLOCK_BACK_MILLIS - millisSinceScreenCreated, TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS));
			countDownTimer.start();
		}

		// Checked last, so args is already set.
		on();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from touching views of a destroyed screen. The field stays null
		// when no countdown was started.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("screen_create_time", screenCreateTime);
	}

	/**
	 * The countdown needs both the launch argument and the show_countdown remote flag.
	 */
	private boolean shouldShowCountdown() {
		return args.getShowCountdown() && firebaseRemoteConfig.getBoolean("show_countdown");
	}

	/**
	 * Holds the two views it toggles and uses only the remaining time and the one-second interval
	 * passed to the parent constructor.
	 */
	private static final class CountdownTimer extends CountDownTimer {

		final TextView countdownView;
		final ImageView closeView;

		CountdownTimer(TextView textView, ImageView imageview, long elapsedMillis, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			countdownView = textView;
			closeView = imageview;
		}

		/**
		 * When the time runs out, the number disappears and the close button appears.
		 */
		@Override
		public void onFinish() {
			TextView textview = countdownView;
			textview.setVisibility(View.GONE);
			ImageView closeview = closeView;
			closeview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			TextView textview = countdownView;
			// The conversion truncates, so 4999 ms remaining shows as 4.
			String s = String.valueOf(TimeUnit.SECONDS.convert(millisUntilFinished, TimeUnit.MILLISECONDS));
			textview.setText(s);
		}
	}
}
