/*
 * Implements the activity component that ActivityRetainedComponent's builder makes for each
 * activity. getViewModelFactories reads the known view-model names from a temporary
 * ViewModelComponentImpl. It pairs those names with a Builder that makes the real components
 * later. fragmentComponentBuilder works like the activity builder and yields a
 * FragmentInjectorImpl. inject fills fields for the two activity types listed and leaves any other
 * type untouched.
 */
package app.appstate

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import base.MembersInjector
import com.dalvavel.giftovideo.ui.home.HomeActivity
import com.dalvavel.giftovideo.ui.onboarding.OnboardingActivity
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent

/**
 * An activity's component: fills the activity's fields, builds its fragments' components and
 * gives the view-model factories that know the graph's view models.
 */
class ViewModelSource(
    val appComponent: AppComponent,
    val retainedComponent: ActivityRetainedComponent,
    val activity: Activity,
) : dagger.hilt.android.components.ActivityComponent, GeneratedComponent,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    DefaultViewModelFactories.ActivityEntryPoint, MembersInjector {

    /**
     * Every call builds a new ViewModelComponentImpl with an empty SavedStateHandle, only to read
     * its key set. The view models themselves come later through the Builder, with the handle Hilt
     * gives it.
     */
    fun getViewModelFactories(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            ViewModelComponentImpl(appComponent, retainedComponent, SavedStateHandle()).viewModelProviders.keys,
            ViewModelComponent.Builder(appComponent, retainedComponent)
        )

    override fun getHiltInternalFactoryFactory() = getViewModelFactories()

    override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
        // Calling build() before fragment() throws UninitializedPropertyAccessException.
        private lateinit var fragment: Fragment

        override fun fragment(fragment: Fragment): FragmentComponentBuilder = apply { this.fragment = fragment }

        // The label passes this activity component, not the anonymous builder.
        override fun build() = FragmentInjectorImpl(appComponent, this@ViewModelSource, fragment)
    }

    override fun inject(instance: Any) {
        // Activities other than the two listed fall through without any fields set.
        when (val activity = instance) {
            is HomeActivity -> {
                // Each inject call asks the providers again instead of caching the values in this
                // component.
                activity.firebaseRemoteConfigHolder = appComponent.firebaseRemoteConfigHolder.get()
                activity.appStateHolder = appComponent.appState.get()
            }
            is OnboardingActivity -> activity.appStateHolder = appComponent.appState.get()
        }
    }
}
