/*
 * Tracks work that needs an unmetered network and treats it as satisfied only while the tracked
 * state is both connected and not metered.
 */
package app.work.constraints

import android.os.Build
import androidx.work.NetworkType
import app.work.WorkSpec
import app.work.listener.ConstraintState
import app.work.tracker.ConstraintTracker

class NetworkNotMeteredController(tracker: ConstraintTracker<ConstraintState>) :
    ConstraintController<ConstraintState>(tracker) {

    /**
     * Satisfied when connected and the connection is not metered.
     */
    override fun isSatisfied(value: ConstraintState) = value.isConnected && value.isNotMetered

    /**
     * TEMPORARILY_UNMETERED specs match only on API 30 (R) and later; on older APIs they are not
     * tracked here.
     */
    override fun matchesWorkSpec(workSpec: WorkSpec) = with(workSpec.constraints.requiredNetworkType) {
        this == NetworkType.UNMETERED ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && this == NetworkType.TEMPORARILY_UNMETERED
    }
}
