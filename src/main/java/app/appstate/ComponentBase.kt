package app.appstate

import android.content.Context
import com.dalvavel.giftovideo.App
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.hilt.internal.GeneratedComponent

/**
 * The app-wide component as Hilt's runtime reaches it: it fills the App, builds the component that
 * each activity keeps across configuration changes, and says whether fragments keep the
 * getContext fix.
 */
abstract class ComponentBase : GeneratedComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    abstract fun getWorkConfiguration(): Set<Boolean>

    abstract fun injectApp(app: App)

    abstract fun createViewModelComponent(): ActivityRetainedComponentBuilder

    override fun getDisableFragmentGetContextFix(): Set<Boolean> = getWorkConfiguration()

    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = createViewModelComponent()
}

/**
 * The application context that the module holds.
 */
val ApplicationContextModule.context: Context
    get() = ApplicationContextModule_ProvideContextFactory.provideContext(this)
