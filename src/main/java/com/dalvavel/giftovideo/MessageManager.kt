package com.dalvavel.giftovideo

import android.app.Activity
import com.google.android.material.snackbar.Snackbar
import java.util.WeakHashMap

/**
 * Shows a screen's message in a snackbar, one per screen; a lasting one stays until dismissed.
 */
class MessageManager {

    private val shown = WeakHashMap<Activity, Snackbar>()

    fun show(activity: Activity, message: String, lasting: Boolean) {
        dismiss(activity)
        val snackbar = Snackbar.make(
            activity.requireViewById<android.view.View>(android.R.id.content), message,
            if (lasting) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG
        )
        shown[activity] = snackbar
        snackbar.show()
    }

    fun dismiss(activity: Activity) {
        shown.remove(activity)?.dismiss()
    }
}
