/*
 * Stands in for the activity-retained component that Hilt's runtime asks for. Builder makes one
 * component from the app component. Each call to activityComponentBuilder gives a new builder,
 * which must receive activity() before build(). That build makes a ViewModelSource sharing this
 * component and appComponent.
 */
package app.appstate

import android.app.Activity
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent

/**
 * Lives as long as an activity's view models: builds the activity's component each time the
 * activity is created, and the view-model components from it.
 */
class ActivityRetainedComponent(val appComponent: AppComponent) :
    dagger.hilt.android.components.ActivityRetainedComponent, GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    /**
     * One lifecycle per retained component, so every caller of getActivityRetainedLifecycle gets
     * the same object.
     */
    private val lifecycle = RetainedLifecycleImpl()

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

    override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
        // Calling build() before activity() throws UninitializedPropertyAccessException.
        private lateinit var activity: Activity

        override fun activity(activity: Activity): ActivityComponentBuilder = apply { this.activity = activity }

        // The label picks the enclosing component, because a bare this here is the anonymous
        // builder.
        override fun build() = ViewModelSource(appComponent, this@ActivityRetainedComponent, activity)
    }

    class Builder(private val appComponent: AppComponent) : ActivityRetainedComponentBuilder {

        /**
         * The holder is dropped, because the component is built from appComponent alone.
         */
        override fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder = this

        /**
         * Each call makes a new component with a fresh lifecycle.
         */
        override fun build() = ActivityRetainedComponent(appComponent)
    }
}
