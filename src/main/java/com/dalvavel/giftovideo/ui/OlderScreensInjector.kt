/*
 * Fills two screen types field by field from the AppComponent. inject checks the runtime type of
 * the screen it is given, so a new field on either screen needs a line here. The AppInitializer
 * and the lazily built PremiumHelper live as long as this injector and go to every screen it
 * fills, while ad loaders, prompts and the analytics tracker are made anew for each injection. Any
 * other type is rejected with IllegalArgumentException.
 */
package com.dalvavel.giftovideo.ui

import app.appstate.AppComponent
import app.appstate.context
import com.dalvavel.giftovideo.AppInitializer
import com.dalvavel.giftovideo.PermissionHelper
import com.dalvavel.giftovideo.PremiumHelper
import com.dalvavel.giftovideo.ads.InterstitialAdLoader
import com.dalvavel.giftovideo.ads.NativeAdLoader
import com.dalvavel.giftovideo.analytics.AnalyticsTracker
import com.dalvavel.giftovideo.ui.home.HomeFragment
import com.dalvavel.giftovideo.ui.nps.NpsPrompt
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import dagger.internal.DoubleCheck
import javax.inject.Provider
import org.greenrobot.eventbus.EventBus

/**
 * Fills, from the app's graph, the fields of the older screens that inject themselves through
 * dagger.android (the V2 home activity and its tab host). The start-up state and the premium state
 * are the app's own, one of each.
 */
class OlderScreensInjector(private val component: AppComponent) : AndroidInjector<Any> {

    private val appInitializer = AppInitializer()

    /**
     * Built on first use from the premium library's singleton and the default EventBus, then
     * reused for the activity's premium fields and for the fragment.
     */
    private val premiumHelper by lazy {
        PremiumHelper(com.zipoapps.premiumhelper.PremiumHelper.getInstance(), EventBus.getDefault())
    }

    override fun inject(instance: Any) {
        when (instance) {
            is HomeActivity -> {
                // DoubleCheck.lazy creates the loader on the first get() and returns that same
                // instance afterwards, even when called from several threads.
                instance.nativeAdLoader = DoubleCheck.lazy(Provider { NativeAdLoader() })
                instance.interstitialAdLoader = DoubleCheck.lazy(Provider { InterstitialAdLoader() })
                instance.remoteConfig = component.remoteConfig.get()
                instance.appInitializer = appInitializer
                instance.feedbackPrompt = DoubleCheck.lazy(Provider { FeedbackPrompt(premiumHelper) })
                instance.npsPrompt = DoubleCheck.lazy(Provider { NpsPrompt(RateStateHolder(component.appModule.context)) })
                // Unlike the wrapped helpers above, the tracker is created right away at each
                // injection.
                instance.analytics = AnalyticsTracker()
                instance.crashlytics = DoubleCheck.lazy(component.crashReporter)
                instance.premiumManager = premiumHelper
                instance.handlerProvider = PermissionHelper(component.mainHandler.get())
            }
            is HomeFragment -> {
                instance.premiumHelper = premiumHelper
                instance.gifsRepository = component.gifSearchService.get()
                instance.locale = component.systemLocale.get()
                // Both maps are empty, so this injector holds no factory for any class.
                instance.androidInjector = DispatchingAndroidInjector_Factory.newInstance(emptyMap(), emptyMap())
            }
            else -> throw IllegalArgumentException("No injector for ${instance.javaClass.name}")
        }
    }
}
