/*
 * Defines the view-model component as an abstract class whose subclass supplies two maps, which
 * the overrides hand to HiltViewModelFactory. Builder records a SavedStateHandle and ignores the
 * lifecycle it is given. It then builds a ViewModelComponentImpl from both components and that
 * handle.
 */
package app.appstate

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.google.common.collect.ImmutableMap
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/**
 * One view model's component: Hilt's view-model factory looks the view model up by class name in
 * viewModelProviders.
 */
@Suppress("UNCHECKED_CAST")
abstract class ViewModelComponent : dagger.hilt.android.components.ViewModelComponent,
    GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    /**
     * Its keys and values are unchecked. getHiltViewModelAssistedMap casts the map blindly, so a
     * wrong entry fails only where it is used.
     */
    abstract val extensionProviders: ImmutableMap<*, *>

    /**
     * ViewModelSource reads only this map's keys, to tell the factory which view-model class names
     * the graph knows.
     */
    abstract val viewModelProviders: ImmutableMap<String, Provider<*>>

    /**
     * The value type is not checked by this cast. A provider that yields a non-ViewModel fails
     * only when it is called.
     */
    override fun getHiltViewModelMap(): Map<String, Provider<ViewModel>> =
        viewModelProviders as Map<String, Provider<ViewModel>>

    override fun getHiltViewModelAssistedMap(): Map<String, Any> = extensionProviders as Map<String, Any>

    class Builder(
        private val appComponent: AppComponent,
        private val retainedComponent: ActivityRetainedComponent,
    ) : ViewModelComponentBuilder {
        // Calling build() before savedStateHandle() throws UninitializedPropertyAccessException.
        private lateinit var savedStateHandle: SavedStateHandle

        override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder =
            apply { savedStateHandle = handle }

        // The lifecycle is not kept, so nothing built here can register on it.
        override fun viewModelLifecycle(lifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this

        override fun build() = ViewModelComponentImpl(appComponent, retainedComponent, savedStateHandle)
    }
}
