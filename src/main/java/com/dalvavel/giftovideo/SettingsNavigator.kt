package com.dalvavel.giftovideo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.appstate.IntentUtils

/** Opens the system's settings page of this app, where the user can grant its permissions. */
object SettingsNavigator {

    @JvmStatic
    fun open(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        IntentUtils.tryStartActivity(context, intent, false, false)
    }
}
