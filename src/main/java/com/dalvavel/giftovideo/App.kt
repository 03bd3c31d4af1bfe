package com.dalvavel.giftovideo

import android.app.Application
import app.appstate.AppComponent
import app.appstate.AppStateHolder
import app.appstate.AppStateInitializer
import app.appstate.ComponentBase
import app.appstate.ThemeManager
import app.giphy.GiphyRepository
import app.reddit.RedditRepository
import app.tenor.TenorRepository
import com.dalvavel.giftovideo.analytics.AnalyticsTracker
import com.dalvavel.giftovideo.converter.Converter
import com.dalvavel.giftovideo.download.Downloader
import com.dalvavel.giftovideo.ui.OlderScreensInjector
import com.dalvavel.giftovideo.ui.grid.GifGridFragment
import com.dalvavel.giftovideo.ui.grid.GifGridFragmentInjector
import com.zipoapps.premiumhelper.PremiumHelper
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import com.google.firebase.FirebaseApp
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

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        super.onCreate()
        current = this
        FirebaseApp.initializeApp(this)
        (generatedComponent() as ComponentBase).injectApp(this)
        themeHandle.applyTheme()
        applicationScope.launch { AppStateInitializer(appState).run() }
    }

    private val component: AppComponent
        get() = generatedComponent() as AppComponent

    /** The older screens' services, handed on from the graph's own objects. */
    val gifStore: MediaDatabase by lazy { MediaDatabase(component.mediaStoreHelper.get()) }

    val redditService: RedditRepository
        get() = component.redditRepository.get()

    val giphyService: GiphyRepository
        get() = component.giphyRepository.get()

    val tenorService: TenorRepository
        get() = component.tenorRepository.get()

    val errorReporter: ErrorReporter by lazy { ErrorReporter() }

    val billingManager: BillingManager by lazy { BillingManager(PremiumHelper.getInstance()) }

    val analytics: AnalyticsTracker by lazy { AnalyticsTracker() }

    val converter: Converter by lazy { Converter(this, component.videoConverter.get(), applicationScope) }

    val downloader: Downloader by lazy { Downloader(component.downloadSource.get()) }

    val messageManager: MessageManager by lazy { MessageManager() }

    /** The older (V2) home screen's start-up and premium state, one of each for the app. */
    private val olderScreensInjector by lazy { OlderScreensInjector(component) }

    /** dagger.android's injection, which the older grid fragment and the older home screen ask for. */
    override fun androidInjector(): AndroidInjector<Any> = AndroidInjector { instance ->
        when (instance) {
            is GifGridFragment -> GifGridFragmentInjector(component).inject(instance)
            is com.dalvavel.giftovideo.ui.HomeActivity, is com.dalvavel.giftovideo.ui.home.HomeFragment ->
                olderScreensInjector.inject(instance)
            else -> throw IllegalArgumentException("No injector for ${instance.javaClass.name}")
        }
    }

    companion object {
        private lateinit var current: App

        /** The running application, for the older screens that reach their services through it. */
        @JvmStatic
        fun get(): App = current

        @JvmStatic
        fun getInstance(): App = current
    }
}
