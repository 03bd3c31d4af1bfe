/*
 * Keeps app-wide state: a persisted onboarding flag and an in-memory count of foreground entries,
 * which AppStateInitializer increments. completeOnboarding clears the flag in memory and in
 * preferences, then turns on the COMPONENT activity without killing the process.
 */
package app.appstate

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.edit
import logging.Logger
import com.dalvavel.giftovideo.foreground.ForegroundStateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the onboarding flag and a counter of foreground states.
 */

class AppStateHolder(
    val context: Context,
    val defaultScope: CoroutineScope,
    val foregroundStateManager: ForegroundStateManager
) {
    /**
     * A private "GifPrefs" file; only the show_onboarding key is read or written here.
     */
    val preferences = context.getSharedPreferences("GifPrefs", Context.MODE_PRIVATE)

    /**
     * Starts at 0 in each process and is never persisted.
     */
    val foregroundCount = MutableStateFlow(0)

    /**
     * True until onboarding is complete: loaded from show_onboarding, so a restart knows.
     */
    var shouldShowOnboarding = preferences.getBoolean("show_onboarding", true)

    val isFirstRun get() = shouldShowOnboarding

    fun completeOnboarding() {
        Logger.d("setOnboardingShown")
        shouldShowOnboarding = false
        // The androidx edit extension applies asynchronously by default, so the write may land
        // after this method returns.
        preferences.edit {
            putBoolean("show_onboarding", shouldShowOnboarding)
        }

        Logger.d("enableActions")
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        context.packageManager.setComponentEnabledSetting(COMPONENT,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

    companion object {
        val COMPONENT: ComponentName = ComponentName(
                "com.dalvavel.giftovideo",
                "com.dalvavel.giftovideo.ui.HomeActionsActivity")
    }
}
