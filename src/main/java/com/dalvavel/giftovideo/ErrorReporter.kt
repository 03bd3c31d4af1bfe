package com.dalvavel.giftovideo

import android.app.Activity
import com.zipoapps.premiumhelper.ui.support.ContactSupportActivity

/** Lets the user report a problem: opens the support form addressed to the app's support email. */
class ErrorReporter {

    fun send(activity: Activity) {
        ContactSupportActivity.start(activity, activity.getString(R.string.support_email), null)
    }
}
