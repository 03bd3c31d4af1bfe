package com.dalvavel.giftovideo.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import timber.log.Timber

/**
 * Records what the user does on the older screens. The app's one event log is Crashlytics, so each
 * event goes there as a breadcrumb that later crash and error reports carry.
 */
class AnalyticsTracker @Inject constructor() {

    fun track(event: AnalyticsEvent) {
        Timber.d("analytics: %s", event)
        FirebaseCrashlytics.getInstance().log(event.toString())
    }

    /** The older detail screen's name for [track]. */
    fun logEvent(event: AnalyticsEvent) = track(event)
}

/**
 * One analytics event: a name and the values that go with it.
 */
data class AnalyticsEvent(val name: String, val params: Map<String, String> = emptyMap()) {

    override fun toString(): String =
        if (params.isEmpty()) name else name + params.entries.joinToString(prefix = " ") { "${it.key}=${it.value}" }

    companion object {
        @JvmField
        val PRIVACY_POLICY_OPENED = AnalyticsEvent("privacy_policy_opened")

        @JvmField
        val REMOVE_ADS = AnalyticsEvent("remove_ads")

        @JvmField
        val CONVERT = AnalyticsEvent("convert")

        @JvmField
        val PLAY = AnalyticsEvent("play")

        /** The older detail screen opened, from [origin], with the conversion settings it shows. */
        @JvmStatic
        fun detailOpened(
            origin: String?, speed: Float, videoCodec: String, useGifResolution: Boolean,
            scaleType: String, repeatsCount: Int
        ) = AnalyticsEvent(
            "detail_opened",
            mapOf(
                "origin" to origin.toString(), "speed" to speed.toString(), "video_codec" to videoCodec,
                "use_gif_resolution" to useGifResolution.toString(), "scale_type" to scaleType,
                "repeats_count" to repeatsCount.toString()
            )
        )
    }
}

/**
 * The paywall's events, each carrying the place the paywall was opened from.
 */
object AnalyticsEvents {

    @JvmField
    val DELETE_GIF = AnalyticsEvent("delete_gif")

    @JvmField
    val REFRESH = AnalyticsEvent("refresh")

    object Premium {
        @JvmStatic
        fun shown(source: String?) = event("premium_shown", source)

        @JvmStatic
        fun continueClicked(source: String?) = event("premium_continue_clicked", source)

        @JvmStatic
        fun closeClicked(source: String?) = event("premium_close_clicked", source)

        @JvmStatic
        fun purchased(source: String?) = event("premium_purchased", source)

        private fun event(name: String, source: String?) =
            AnalyticsEvent(name, if (source == null) emptyMap() else mapOf("source" to source))
    }
}

/**
 * The rate prompt's answers.
 */
object AnalyticsAction {

    /** A GIF of the local tab was deleted. */
    @JvmField
    val GIF_DELETED = AnalyticsEvent("gif_deleted")

    /** The user asked to delete a GIF of the local tab. */
    @JvmField
    val DELETE_IMAGE = AnalyticsEvent("delete_image")

    object Rate {
        val ACCEPTED = AnalyticsEvent("rate_accepted")
        val LATER = AnalyticsEvent("rate_later")
    }
}
