package app.appstate

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

object IntentUtils {

    /**
     * Starts an activity for the intent and tells whether one was started. With [chooser] the user
     * picks the app from the system chooser; [newTask] is for a context that is no activity.
     */
    @JvmStatic
    fun tryStartActivity(context: Context, intent: Intent, chooser: Boolean, newTask: Boolean): Boolean {
        val launch = if (chooser) Intent.createChooser(intent, null) else intent
        if (newTask) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(launch)
            true
        } catch (e: ActivityNotFoundException) {
            timber.log.Timber.w(e)
            false
        }
    }
}
