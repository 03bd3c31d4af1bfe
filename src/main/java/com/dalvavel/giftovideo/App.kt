package com.dalvavel.giftovideo

import android.app.Application
import app.appstate.AppComponent
import app.appstate.AppStateHolder
import app.appstate.AppStateInitializer
import app.appstate.ComponentBase
import app.appstate.ThemeManager
import com.dalvavel.giftovideo.ui.OlderScreensInjector
import com.google.firebase.FirebaseApp
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts Firebase, creates the app's graph, fills its fields from it, applies the chosen theme and starts counting
 * the times the app comes to the foreground.
 */
@HiltAndroidApp
class App : Application(), GeneratedComponentManagerHolder, HasAndroidInjector {

    lateinit var appState: AppStateHolder
    lateinit var applicationScope: CoroutineScope
    lateinit var themeHandle: ThemeManager

    private val componentManager = ApplicationComponentManager {
        AppComponent(ApplicationContextModule(this))
    }

    override fun componentManager(): ApplicationComponentManager = componentManager

    /** The older screens that inject themselves through dagger.android get their fields from the graph here. */
    private val olderScreensInjector by lazy { OlderScreensInjector(generatedComponent() as AppComponent) }

    override fun androidInjector(): AndroidInjector<Any> = olderScreensInjector

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        (generatedComponent() as ComponentBase).injectApp(this)
        themeHandle.applyTheme()
        applicationScope.launch { AppStateInitializer(appState).run() }
    }
}
