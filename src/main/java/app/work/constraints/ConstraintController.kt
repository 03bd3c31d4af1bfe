package app.work.constraints

import androidx.work.Logger
import app.work.WorkSpec
import app.work.listener.ConstraintListener
import app.work.tracker.ConstraintTracker
import app.work.tracker.TAG

/**
 * A class which keeps track of constraint changes and notifies listeners if such
 * changes occur and whether they impact the set of WorkSpecs in the current list.
 *
 * It is also possible to replace the set of [WorkSpec]s currently being observed.
 */
abstract class ConstraintController<T>(
    @JvmField val tracker: ConstraintTracker<T>
) : ConstraintListener<T> {

    /**
     * The current value of this controller.
     */
    @JvmField
    var value: T? = null

    /**
     * The current listener interested in updates from the set of [WorkSpec]s provided to
     * this [ConstraintController].
     */
    @JvmField
    var listener: Callback? = null

    /**
     * Rebuilt by every replace call. Listeners receive this same list instance.
     */
    @JvmField
    val matchingWorkSpecIds: ArrayList<WorkSpec> = ArrayList()
    /**
     * Ids of the specs in matchingWorkSpecIds, rebuilt alongside it.
     */
    @JvmField
    val unmatchedWorkSpecIds: ArrayList<String> = ArrayList()

    /**
     * The cached value lets a later replace report the current state immediately.
     */
    final override fun onChanged(value: T) {
        this.value = value
        notifyListener(listener, value)
    }

    /**
     * Replaces the [WorkSpec]s this [ConstraintController] tracks.
     *
     * @param workSpecs The [Iterable] <[WorkSpec]> to use for the next set updates.
     */
    fun replace(workSpecs: Iterable<WorkSpec>) {
        matchingWorkSpecIds.clear()
        unmatchedWorkSpecIds.clear()
        for (workSpec in workSpecs) {
            if (matchesWorkSpec(workSpec)) matchingWorkSpecIds.add(
                workSpec
            )
        }
        for (workSpec in matchingWorkSpecIds) {
            unmatchedWorkSpecIds.add(workSpec.id)
        }
        // With nothing matching, this controller stops listening to the tracker.
        if (matchingWorkSpecIds.isEmpty()) {
            // If nothing is around, we are no longer tracking a particular constraint.
            tracker.removeListener(this)
        } else {
            // Holding the tracker lock means only the first registered listener initialises the
            // state and starts tracking.
            synchronized(tracker.lock) {
                // Only when add returns true is the current state pushed to this controller.
                if (tracker.listeners.add(this)) {
                    if (tracker.listeners.size == 1) {
                        tracker.state = tracker.initialState()
                        Logger.get().debug(
                            TAG,
                            "${tracker.javaClass.simpleName}: initial state = ${tracker.state}"
                        )
                        tracker.startTracking()
                    }
                    // Also notifies the callback through notifyListener.
                    onChanged(tracker.state)
                }
            }
        }

        // In case we already have a value cached, test it to see if the new
        // set of WorkSpecs need to be notified immediately.
        notifyListener(listener, value)
    }

    /**
     * Report changes for constraints being met or not met to [listener].
     */
    fun notifyListener(listener: Callback?, value: T?) {
        val matchingIds = matchingWorkSpecIds
        // Nothing is sent when no specs match or no listener is set.
        if (matchingIds.isNotEmpty() && listener != null) {
            // A null value, meaning nothing has been reported yet, is treated the same as an
            // unsatisfied one.
            if (value != null && isSatisfied(value)) {
                listener.onConstraintsMet(matchingIds)
            } else {
                listener.onConstraintsNotMet(matchingIds)
            }
        }
    }

    /**
     * @param workSpec The [WorkSpec] to test for the particular constraint.
     * @return If the current [WorkSpec] should be tracked for the constraint.
     */
    abstract fun matchesWorkSpec(workSpec: WorkSpec): Boolean

    /**
     * @param value The current constraint value.
     * @return If these [WorkSpec] have met the constraint.
     */
    abstract fun isSatisfied(value: T): Boolean

    /**
     * An implementor of [Callback] to receive notifications
     * about the WorkSpecs tracked by an instance of an
     * [ConstraintController].
     */
    interface Callback {

        /**
         * Callback for [WorkSpec]s which have their constraints met.
         *
         * @param workSpecs The WorkSpecs which have met their
         * constraints.
         */
        fun onConstraintsMet(workSpecs: ArrayList<WorkSpec>)

        /**
         * Callback for [WorkSpec]s which have their constraints not met.
         *
         * @param workSpecs The WorkSpecs which have no longer met their
         * constraints.
         */
        fun onConstraintsNotMet(workSpecs: ArrayList<WorkSpec>)
    }
}
