package app.appstate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Base of the app's broadcast receivers: logs each broadcast before the receiver handles it.
 */
abstract class BaseReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        timber.log.Timber.d("${javaClass.simpleName}.onReceive: $intent")
    }
}
