/*
 * Shows one GIF with conversion settings, converts it to video through the app's converter, and
 * lets the user play or share the result. onCreate restores the last settings from the default
 * shared preferences into the drawer controls. It then loads the GIF from a shared stream, a path
 * extra or a download. The spinners, checkbox, repeat buttons and speed all feed
 * updateConversionParams, which rebuilds conversionParams for the convert, play and share clicks
 * to read. setViewState switches the screen among idle, converting and downloading, and the sticky
 * premium status event controls the banner and the remove-ads controls.
 */
package com.dalvavel.giftovideo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalvavel.giftovideo.App;
import com.dalvavel.giftovideo.ConvertRequest;
import com.dalvavel.giftovideo.SharedFileResolver;
import com.dalvavel.giftovideo.PremiumStatusEvent;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.ShareUtils;
import com.dalvavel.giftovideo.VideoCodec;
import com.dalvavel.giftovideo.analytics.AnalyticsEvent;
import com.dalvavel.giftovideo.converter.ConvertListener;
import com.dalvavel.giftovideo.download.DownloadListener;
import com.dalvavel.giftovideo.model.DownloadItem;
import permissions.dispatcher.PermissionRequest;
import com.crashlytics.android.Crashlytics;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Activity for gif detailed view
 */
public class ElvoLiaActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    /**
     * Reads the "is_pick_video" extra, false when absent; when true, onCreate gives the share
     * button a done icon and hides the WhatsApp and Instagram buttons.
     */
    final boolean isPickVideoIntent() {
        return getIntent().getBooleanExtra("is_pick_video", false);
    }

    /**
     * Rebuilds conversionParams from the current controls: the codec by spinner position into
     * codecs, the repeats parsed from the counter text, the scale type by spinner position into
     * VideoCodec.ScaleType.values(), and the current speed. It does nothing until loadGif has set
     * gifPath, so conversionParams stays null before a GIF loads and the click handlers return
     * early.
     */
    final void updateConversionParams() {
        if (gifPath != null) {
            int codecPosition = codecSpinner.getSelectedItemPosition();
            boolean useGifResolution = useGifResolutionCheckBox.isChecked();
            int repeatsCount = getRepeatsCount();
            int scaleTypePosition = scaleTypeSpinner.getSelectedItemPosition();

            conversionParams = new ConvertRequest(gifPath,
                    codecs[codecPosition],
                    useGifResolution,
                    repeatsCount,
                    VideoCodec.ScaleType.values()[scaleTypePosition],
                    speed);
        }
    }

    /**
     * The billing manager sees every result first; only results it does not report as handled
     * reach the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final boolean handled = App.getInstance().getBillingManager().handleActivityResult(requestCode, resultCode, data);
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Screen modes applied by setViewState: IDLE shows the GIF and its info, while CONVERTING and
     * DOWNLOADING show the progress view with the action buttons disabled.
     */
    enum ViewState {IDLE, CONVERTING, DOWNLOADING}

    /**
     * Bounds of the repeats counter: setRepeatsCount disables minus at 1 and plus at 25, and
     * onClick checks the same bounds again before changing the count.
     */
    private static final int MAX_REPEATS_COUNT = 25;

    private static final int MIN_REPEATS_COUNT = 1;

    DrawerLayout drawerLayout;

    private androidx.appcompat.app.ActionBar actionBar;

    private GifImageView gifView;

    private View progressView;

    private TextView progressText;

    private TextView gifInfoView;

    private ImageButton shareButton;

    private ImageButton whatsappButton;

    private ImageButton instagramButton;

    private ImageButton playButton;

    private Button convertButton;

    private Spinner codecSpinner;

    private Spinner scaleTypeSpinner;

    private TextView repeatsCountView;

    private Button repeatsMinusButton;

    private Button repeatsPlusButton;

    /**
     * Filled from VideoCodec.getCodecs() in the same order as the codec spinner's entries, so a
     * spinner position indexes it directly.
     */
    VideoCodec.Codec[] codecs;

  SharedPreferences preferences;

  CheckBox useGifResolutionCheckBox;

    private FrameLayout adContainer;

    private Button removeAdsButton;

    private MenuItem removeAdsMenuItem;

    /**
     * Set only after GifDrawable has opened the file, so it stays null when loading fails, which
     * keeps updateConversionParams from building params.
     */
    private String gifPath;

    /**
     * Null until a GIF loads. Its outputPath names the video file that convert deletes first, that
     * play and share request a uri for, and whose existence decides whether IDLE enables those
     * buttons.
     */
    ConvertRequest conversionParams;

    GifDrawable gifDrawable;

    /**
     * Taken from the "download_item" extra when no GIF path is given; a non-empty title replaces
     * the file name as the action bar title.
     */
    DownloadItem downloadItem;

    TextView speedValueView;

    /**
     * Speed multiplier read from the "speed" preference (default 1), applied to the GifDrawable
     * and passed into each ConvertRequest.
     */
    float speed = 1f;

    /**
     * Listener objects built once per activity around this instance; the same objects go to the
     * downloader and converter and are removed from them in onDestroy.
     */
    private DownloadListener downloadListener =
            new DownloadProgressListener(this);

    private ConvertListener conversionListener =
            new ConvertProgressListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_detail);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        removeAdsButton = (Button) findViewById(R.id.remove_ads_btn);
        // Paired with unregister in onDestroy.
        App.getInstance().getBillingManager().register((Object) this);

        // Restores the last settings; the defaults are no codec name (so the first codec), 1
        // repeat, GIF resolution on, scale type index 0 and speed 1.
        final String codecName = preferences.getString("video_codec", null);
        final int initRepeatsCount = preferences.getInt("repeats_count", 1);
        final boolean useGifResolution = preferences.getBoolean("use_gif_resolution", true);
        final int pick_scale_type = preferences.getInt("scale_type", 0);
        speed = preferences.getFloat("speed", 1);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        gifView = (GifImageView) findViewById(R.id.gif_view);
        progressView = findViewById(R.id.progress_view);
        progressText = (TextView) findViewById(R.id.progress_text);
        speedValueView = (TextView) findViewById(R.id.speed_value);

        SeekBar seekSpeed = (SeekBar) findViewById(R.id.speed);
        // Maps speed to seekbar steps of 0.1 starting at 0.5x. For example, 0.5x gives 0 and 1.5x
        // gives 10. Rounding keeps a result just under a whole step, as float error gives for 0.7x,
        // on that step.
        int start = Math.round((speed - 0.5f) / 0.1f);
        seekSpeed.setProgress(start);
        // One decimal with an x suffix, e.g. a speed of 1.5 shows "1.5x".
        String val = String.format("%.1fx", speed);
        speedValueView.setText(val);
        seekSpeed.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
        seekSpeed.setOnTouchListener(new SpeedTouchListener(this));

        codecSpinner = (Spinner) findViewById(R.id.video_codec_spinner);
        repeatsCountView = (TextView) findViewById(R.id.repeats_count);
        repeatsMinusButton = (Button) findViewById(R.id.repeats_minus);
        repeatsPlusButton = (Button) findViewById(R.id.repeats_plus);
        scaleTypeSpinner = (Spinner) findViewById(R.id.scale_type_spinner);
        shareButton = (ImageButton) findViewById(R.id.share);
        // In pick mode the share button only changes its icon; its click still goes through the
        // share case in onClick.
        if (isPickVideoIntent()) shareButton.setImageResource(R.drawable.ic_done);
        shareButton.setOnClickListener(this);
        whatsappButton = (ImageButton) findViewById(R.id.whatsapp);
        // Each of these buttons gets a click listener only when its app's package is installed and
        // the activity is not in pick mode; otherwise GONE removes it from the layout.
        if (ShareUtils.isPackageInstalled(this, "com.whatsapp") && !isPickVideoIntent()) {
            whatsappButton.setOnClickListener(this);
        } else {
            whatsappButton.setVisibility(View.GONE);
        }
        instagramButton = (ImageButton) findViewById(R.id.instagram);
        if (ShareUtils.isPackageInstalled(this, "com.instagram.android") && !isPickVideoIntent()) {
            instagramButton.setOnClickListener(this);
        } else {
            instagramButton.setVisibility(View.GONE);
        }
        playButton = (ImageButton) findViewById(R.id.play);
        playButton.setOnClickListener(this);
        convertButton = (Button) findViewById(R.id.convert);
        convertButton.setOnClickListener(this);

        useGifResolutionCheckBox = (CheckBox) findViewById(R.id.use_gif_resolution);
        useGifResolutionCheckBox.setChecked(useGifResolution);
        useGifResolutionCheckBox.setOnCheckedChangeListener(
            new ResolutionCheckListener(this));

        gifInfoView = (TextView) findViewById(R.id.gif_info);

        int selectedCodec;
        codecs = VideoCodec.getCodecs();
        List<String> codecList = new ArrayList<>();
        for (VideoCodec.Codec c : codecs) {
            codecList.add(c.name);
        }
        ArrayAdapter<String> codecAdapter
                = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codecList);
        codecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codecSpinner.setAdapter(codecAdapter);
        codecSpinner.setOnItemSelectedListener(new CodecSelectedListener(this));

        // indexOf gives -1 when the saved name is null or no longer among the codec names, and the
        // spinner then falls back to the first codec.
        selectedCodec = codecList.indexOf(codecName);
        codecSpinner.setSelection(selectedCodec == -1 ? 0 : selectedCodec);

        View videoCodecHeader = findViewById(R.id.video_codec);
        // With only one codec, both the codec header and the GIF resolution checkbox are hidden.
        if (codecs.length == 1) {
            videoCodecHeader.setVisibility(View.GONE);
            useGifResolutionCheckBox.setVisibility(View.GONE);
        }

        // Also sets the minus and plus enabled states for the restored count, e.g. a count of 1
        // disables minus.
        setRepeatsCount(initRepeatsCount);
        repeatsMinusButton.setOnClickListener(this);
        repeatsPlusButton.setOnClickListener(this);

        // This order must match VideoCodec.ScaleType.values(), because updateConversionParams
        // turns the spinner position into that enum by index.
        String[] scaleTypes = new String[]{
                getString(R.string.center_crop),
                getString(R.string.fit_center)};
        final ArrayAdapter<String> scaleTypeAdapter
                = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, scaleTypes);
        scaleTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scaleTypeSpinner.setAdapter(scaleTypeAdapter);
        scaleTypeSpinner.setOnItemSelectedListener(new ScaleSelectedListener(this));
        scaleTypeSpinner.setSelection(pick_scale_type);

        String origin = null;
        // A "tab_position" within GifMode's range picks the origin name that gets logged; absent
        // (-1) or out of range leaves origin null.
        int tabPosition = getIntent().getIntExtra("tab_position", -1);
        if (tabPosition >= 0 && tabPosition < GifMode.values().length) {
            origin = GifMode.values()[tabPosition].getOriginName();
        }

        // A GIF shared from another app arrives as an EXTRA_STREAM uri that SharedFileResolver
        // turns into a path. Otherwise a "gif_path" extra is loaded directly, and a
        // "download_item" extra starts a download through PermissionHelper's permission check.
        // With none of these, nothing is loaded.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) { // external app
            final Uri streamUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            loadGif(SharedFileResolver.getPath(this, streamUri));
            origin = "external app";
        } else {
            if (getIntent().hasExtra("gif_path")) {
                loadGif(getIntent().getStringExtra("gif_path"));
            } else {
                if (getIntent().hasExtra("download_item")) {
                    downloadItem = getIntent().getParcelableExtra("download_item");
                    PermissionHelper.startDownloadWithPermissionCheck(this);
                }
            }
        }

        // Logs the opening with the spinners' current selections, which by now hold the restored
        // preferences or their fallbacks.
        String video_codec = codecs[codecSpinner.getSelectedItemPosition()].name;
        String pick_format = scaleTypes[scaleTypeSpinner.getSelectedItemPosition()];
        App.getInstance().getAnalytics().logEvent(AnalyticsEvent.detailOpened(origin, speed, video_codec, useGifResolution, pick_format, initRepeatsCount));
    }

    /**
     * The remove-ads item is set here from the billing manager's current status.
     * updateRemoveAdsVisibility covers later changes and skips the item while it is still null, so
     * the item ends up correct whichever of the two runs first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gif_detail, menu);
        removeAdsMenuItem = menu.findItem(R.id.menu_remove_ads);
        final boolean showAds = PremiumStatusEvent.AdStatus.SHOW_ADS ==
                App.getInstance().getBillingManager().getPremiumStatusEvent().getStatus();
        removeAdsMenuItem.setVisible(showAds);
        return true;
    }

    /**
     * Detaches the listeners from the app-wide converter and downloader so they stop calling back
     * into this destroyed activity, unregisters from billing, then releases the banner.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().getConverter().removeListener(conversionListener);
        App.getInstance().getDownloader().removeListener(downloadListener);
        App.getInstance().getBillingManager().unregister(this);
        removeAdView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Toggles the drawer on the end side.
            case R.id.menu_configure:
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
                return true;
            case R.id.menu_remove_ads:
                App.getInstance().getBillingManager().purchaseRemoveAds(this);
                App.getInstance().getAnalytics().logEvent(AnalyticsEvent.REMOVE_ADS);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * As a sticky subscription, it receives the last posted status on registration as well as
     * later changes, and it updates both the remove-ads controls and the banner.
     */
    @Subscribe(sticky = true)
    public void onPremiumStatusChangedEvent(PremiumStatusEvent e) {
        updateRemoveAdsVisibility(e.getStatus());
        updateAdView(e.getStatus());
    }

    /**
     * SHOW_ADS shows the remove-ads button and menu item with a click listener; any other status
     * hides both and clears the listener.
     */
    private void updateRemoveAdsVisibility(PremiumStatusEvent.AdStatus adStatus) {
        if (PremiumStatusEvent.AdStatus.SHOW_ADS == adStatus) {
            removeAdsButton.setVisibility(View.VISIBLE);
            removeAdsButton.setOnClickListener(new RemoveAdsClickListener(this));
            if (removeAdsMenuItem != null) {
                removeAdsMenuItem.setVisible(true);
            }
        } else {
            removeAdsButton.setVisibility(View.GONE);
            removeAdsButton.setOnClickListener(null);
            if (removeAdsMenuItem != null) {
                removeAdsMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Any status other than PREMIUM keeps a banner, added and loaded only when the container is
     * empty, so repeated events neither stack banners nor reload one. PREMIUM removes it.
     */
    private void updateAdView(PremiumStatusEvent.AdStatus adStatus) {
        if (PremiumStatusEvent.AdStatus.PREMIUM != adStatus) {
            if (adContainer.getChildCount() == 0) {
                AdView adView = new AdView(this);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adView.setAdSize(AdSize.BANNER);
                adContainer.addView(adView);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                adView.loadAd(adRequest);
            }
        } else {
            removeAdView();
        }
    }

    /**
     * Acts only when the container holds exactly one child, the banner from updateAdView; destroy
     * releases the AdView before it is detached.
     */
    private void removeAdView() {
        if (adContainer.getChildCount() != 1) return;

        AdView adView = (AdView) adContainer.getChildAt(0);

        adView.destroy();
        adContainer.removeView(adView);
    }

    /**
     * Opening the GifDrawable comes first, so when it fails the exception is caught before gifPath
     * changes. On success it sets the title, applies the speed, and fills the info text with
     * width, height, duration in seconds (e.g. 2500 ms gives 2.5) and frame count. It then
     * rebuilds conversionParams. If the converter reports this path as converting, startConversion
     * runs again, which shows the converting view and passes this activity's listener to the
     * converter; otherwise the view goes to IDLE.
     */
    void loadGif(String filePath) {
        try {
            // load gif
            gifDrawable = new GifDrawable(filePath);
            gifPath = filePath;
            File file = new File(gifPath);
            if (downloadItem == null || TextUtils.isEmpty(downloadItem.title)) {
                actionBar.setTitle(file.getName());
            }
            gifView.setImageDrawable(gifDrawable);
            gifDrawable.setSpeed(speed);

            // gif info
            gifInfoView.setText(Html.fromHtml(getString(
                    R.string.gif_info,
                    gifDrawable.getIntrinsicWidth(),
                    gifDrawable.getIntrinsicHeight(),
                    gifDrawable.getDuration() / 1000f,
                    gifDrawable.getNumberOfFrames())));

            // Clears an earlier error message for this activity once a GIF has loaded.
            App.getInstance().getMessageManager().dismiss(this);
            updateConversionParams();
            if (App.getInstance().getConverter().isConverting(conversionParams.gifPath)) {
                startConversion();
            } else {
                setViewState(ViewState.IDLE);
            }
        } catch (Exception e) {
            // Any exception while loading is reported to Crashlytics and shown to the user as an
            // error message instead of propagating.
            Crashlytics.logException(e);

            App.getInstance().getMessageManager().show(this,
                    getString(R.string.error_select_msg),
                    true);
        }
    }

    private boolean hasConversionParams() {
        return conversionParams != null;
    }

    /**
     * Needs downloadItem to be set from the intent; shows the downloading state and the item's
     * title, then hands the item to the downloader with downloadListener.
     */
    void startDownload() {
        setViewState(ViewState.DOWNLOADING);
        if (!TextUtils.isEmpty(downloadItem.title)) {
            actionBar.setTitle(downloadItem.title);
        }
        App.getInstance().getDownloader().download(downloadItem, downloadListener);
    }

    void closeActivity() {
        finish();
    }

    /**
     * Sets the view before calling the converter; CONVERTING stops gifDrawable, so a GIF must
     * already be loaded.
     */
    private void startConversion() {
        setViewState(ViewState.CONVERTING);
        App.getInstance().getConverter().convert(conversionParams, conversionListener);
    }

    /**
     * Formats the percent with a leading space, e.g. 42 becomes " 42%", and puts it into the
     * converting_percent string.
     */
    final void showConversionProgress(int progress) {
        progressText.setText(getString(R.string.converting_percent,
                String.format(" %d%%", progress)));
    }

    /**
     * CONVERTING stops the animation and resets the progress text to 0. DOWNLOADING leaves
     * gifDrawable untouched, since it may still be null then. IDLE restarts the animation and
     * always enables convert, but play and share only when the output file exists, so after
     * convert deletes it they stay disabled until a file is there again.
     */
    void setViewState(ViewState viewState) {
        switch (viewState) {
            case CONVERTING:
                progressView.setVisibility(View.VISIBLE);
                showConversionProgress(0);
                gifView.setVisibility(View.INVISIBLE);
                gifInfoView.setVisibility(View.GONE);
                gifDrawable.stop();
                shareButton.setEnabled(false);
                whatsappButton.setEnabled(false);
                instagramButton.setEnabled(false);
                playButton.setEnabled(false);
                convertButton.setEnabled(false);
                break;
            case IDLE:
                progressView.setVisibility(View.INVISIBLE);
                gifView.setVisibility(View.VISIBLE);
                gifInfoView.setVisibility(View.VISIBLE);
                gifDrawable.start();
                // Needs conversionParams, which loadGif builds before asking for IDLE.
                File file = new File(conversionParams.outputPath);
                boolean shareEnabled  = file.exists();
                shareButton.setEnabled(shareEnabled);
                whatsappButton.setEnabled(shareEnabled);
                instagramButton.setEnabled(shareEnabled);
                playButton.setEnabled(shareEnabled);
                convertButton.setEnabled(true);
                break;
            case DOWNLOADING:
                progressView.setVisibility(View.VISIBLE);
                progressText.setText(R.string.downloading);
                gifView.setVisibility(View.INVISIBLE);
                gifInfoView.setVisibility(View.GONE);
                shareButton.setEnabled(false);
                whatsappButton.setEnabled(false);
                instagramButton.setEnabled(false);
                playButton.setEnabled(false);
                convertButton.setEnabled(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each change is saved with commit, which writes synchronously. The params are rebuilt
            // even when the count was already at a bound, in which case they come out unchanged.
            case R.id.repeats_minus:
                int currentRepeatsCount = getRepeatsCount();
                if (currentRepeatsCount > MIN_REPEATS_COUNT) {
                    --currentRepeatsCount;
                    setRepeatsCount(currentRepeatsCount);

                    // save repeats count in preferences
                    preferences
                            .edit()
                            .putInt("repeats_count", currentRepeatsCount)
                            .commit();
                }

                updateConversionParams();

                break;

            case R.id.repeats_plus:
                currentRepeatsCount = getRepeatsCount();
                if (currentRepeatsCount < MAX_REPEATS_COUNT) {
                    ++currentRepeatsCount;
                    setRepeatsCount(currentRepeatsCount);

                    // save repeats count in preferences
                    preferences
                            .edit()
                            .putInt("repeats_count", currentRepeatsCount)
                            .commit();
                }

                updateConversionParams();

                break;

            // Deletes the previous output first so no old video stays at outputPath while the new
            // conversion runs; without a loaded GIF the return also skips the analytics event.
            case R.id.convert:
                if (!hasConversionParams()) return;
                // delete converted file prior to running conversion
                File file = new File(conversionParams.outputPath);
                file.delete();
                startConversion();
                App.getInstance().getAnalytics().logEvent(AnalyticsEvent.CONVERT);
                break;

            // Play and the three share buttons each ask ShareUtils for a uri of the output file,
            // passing their own callback object built around this activity; of these, only play
            // logs an analytics event.
            case R.id.play: {
                if (!hasConversionParams()) return;

                ShareUtils.requestUri(this, conversionParams.outputPath, new PlayShareCallback(this));
                App.getInstance().getAnalytics().logEvent(AnalyticsEvent.PLAY);
                break;
            }

            case R.id.share: {
                if (!hasConversionParams()) return;

                ShareUtils.requestUri(this, conversionParams.outputPath, new ShareCallback(this));
                break;
            }

            case R.id.whatsapp: {
                if (!hasConversionParams()) return;

                ShareUtils.requestUri(this, conversionParams.outputPath, new WhatsappShareCallback(this));
                break;
            }

            case R.id.instagram: {
                if (!hasConversionParams()) return;

                ShareUtils.requestUri(this, conversionParams.outputPath, new InstagramShareCallback(this));
                break;
            }
        }
    }

    /**
     * Reads the count back from the counter text, so that TextView is the only store of the value
     * and must always hold a number written by setRepeatsCount.
     */
    private int getRepeatsCount() {
        return Integer.parseInt(repeatsCountView.getText().toString());
    }

    private void setRepeatsCount(int count) {
        repeatsCountView.setText(String.valueOf(count));
        repeatsMinusButton.setEnabled(count > MIN_REPEATS_COUNT);
        repeatsPlusButton.setEnabled(count < MAX_REPEATS_COUNT);
    }

    /**
     * Forwards the grant results to PermissionHelper, the same helper that
     * startDownloadWithPermissionCheck was called on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Both choosing OK and cancelling the dialog pass the pending request to a listener built
     * around this activity.
     */
    void showRationale(final PermissionRequest rationale) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.on_show_rationale_save_downloaded_gifs);
        builder.setPositiveButton(android.R.string.ok, new RationalePositiveListener(this, rationale))
                .setOnCancelListener(new RationaleNegativeListener(this, rationale));
        builder.create().show();
    }

    /**
     * Hands the video uri back to the caller in an ACTION_PICK intent with RESULT_OK, then closes
     * the activity.
     */
    void returnPickedUri(Uri videoUri) {
        Intent intent = new Intent(Intent.ACTION_PICK, videoUri);
        setResult(RESULT_OK, intent);
        finish();
    }

}
