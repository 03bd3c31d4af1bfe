package app.work.constraints

import app.work.WorkSpec
import app.work.tracker.ConstraintTracker

class StorageNotLowController(tracker: ConstraintTracker<Boolean>) : ConstraintController<Boolean>(tracker) {

    /**
     * Satisfied exactly when the tracked value is true. Only storage-not-low specs match.
     */
    override fun isSatisfied(value: Boolean) = value

    override fun matchesWorkSpec(workSpec: WorkSpec) = workSpec.constraints.requiresStorageNotLow
}
