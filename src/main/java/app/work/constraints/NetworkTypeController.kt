package app.work.constraints

import android.os.Build
import androidx.work.NetworkType
import app.work.WorkSpec
import app.work.listener.ConstraintState
import app.work.tracker.ConstraintTracker

class NetworkTypeController(tracker: ConstraintTracker<ConstraintState>) :
    ConstraintController<ConstraintState>(tracker) {

    /**
     * True when a network is connected and, on API 26+, when the connected network
     * is validated.
     */
    override fun isSatisfied(value: ConstraintState): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            value.isConnected && value.isValidated
        } else {
            value.isConnected
        }
    }

    /**
     * Only CONNECTED specs match. UNMETERED specs are matched by NetworkNotMeteredController
     * instead.
     */
    override fun matchesWorkSpec(workSpec: WorkSpec) =
        workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
}
