package config

import android.os.Build
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Reads the remote config flags that decide which features the screens offer.
 */
class FirebaseRemoteConfigHolder {

    private val remoteConfig get() = FirebaseRemoteConfig.getInstance()

    /** Edit and convert on the detail screen. */
    fun isEditAndConvertShown(): Boolean = remoteConfig.getBoolean("show_edit_and_convert")

    /** Sharing the original GIF from the detail screen. */
    fun isShareOriginalGifShown(): Boolean = remoteConfig.getBoolean("show_share_original_gif")

    /** Saving as GIF, from the SDK level that the config names. */
    fun isGifPreviewEnabled(): Boolean = Build.VERSION.SDK_INT >= remoteConfig.getLong("save_as_gif_min_sdk")

    /** A transparent background for the selfie sticker. */
    fun isTransparentSelfieStickerAllowed(): Boolean = remoteConfig.getBoolean("allow_transparent_selfie_sticker")

    /** The longest clip that the trim screen lets through, in seconds. */
    fun getMaxTrimmedVideoDuration(): Long = remoteConfig.getLong("max_trimmed_video_duration")

    /** The most photos that the images picker lets one select. */
    fun getMaxSelectedImagesCount(): Int = remoteConfig.getLong("max_selected_images_count").toInt()

    /** Checking a video encoder's colours with a test clip before converting with it. */
    fun shouldVerifyTestFrame(): Boolean = remoteConfig.getBoolean("verify_test_frame")
}
