/*
 * Sets dependencies on fragments. Each inject method fills fields from the app component's
 * providers, from objects it builds itself, or from coroutine dispatchers. The constructor's
 * fragment supplies the arguments for the ElvoLia presenter, so it must carry those arguments in
 * its bundle. View-model factories come straight from the view-model source.
 */
package app.appstate

import androidx.fragment.app.Fragment
import android.view.inputmethod.InputMethodManager
import coil.ImageLoader
import com.dalvavel.giftovideo.analytics.AnalyticsTracker
import com.dalvavel.giftovideo.ui.home.GiphyFragment
import com.dalvavel.giftovideo.ui.home.RedditFragment
import com.dalvavel.giftovideo.ui.home.TenorFragment
import com.dalvavel.giftovideo.ui.camera.SelfieStickerFragment
import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment
import com.dalvavel.giftovideo.ui.edit.CalveRelFragment
import com.dalvavel.giftovideo.ui.home.SearchFragment
import com.dalvavel.giftovideo.ui.home.local.LocalFragment
import com.dalvavel.giftovideo.ui.onboarding.OnboardingPurchaseFragment
import com.dalvavel.giftovideo.ui.onboarding.PurchaseViewModel
import com.zipoapps.premiumhelper.PremiumHelper
import dagger.internal.DoubleCheck
import elvolia.ElvoLiaFragmentArgs
import elvolia.ElvoLiaPresenter
import kotlinx.coroutines.Dispatchers

class FragmentInjectorImpl(
    val appComponent: AppComponent,
    val viewModelSource: ViewModelSource,
    val fragment: Fragment,
) : FragmentInjector() {

    /**
     * Delegates on each call; no factories are cached here.
     */
    override fun viewModelFactories() = viewModelSource.getViewModelFactories()

    override fun injectCalveRelFragment(fragment: CalveRelFragment) {
        // Default suits CPU-bound work; Main runs on the UI thread.
        fragment.defaultDispatcher = Dispatchers.Default
        fragment.mainDispatcher = Dispatchers.Main
    }

    override fun injectLocalFragment(fragment: LocalFragment) {
        // This uses the fragment's own default factory, not the view-model source.
        fragment.viewModelFactory = fragment.defaultViewModelProviderFactory
    }

    /**
     * requireArguments throws IllegalStateException when the constructor's fragment has no
     * arguments bundle, even if the fragment passed in has one.
     */
    override fun injectElvoLiaFragment(fragment: ElvoLiaFragment) {
        // Arguments come from the fragment this injector was created for.
        val args = ElvoLiaFragmentArgs.fromBundle(this.fragment.requireArguments())
        // Every provider is resolved right away, so the presenter holds ready instances rather
        // than providers.
        fragment.presenter = ElvoLiaPresenter(
                args,
                appComponent.downloadSource.get(),
                appComponent.crashReporter.get(),
                appComponent.backgroundExecutor.get(),
                appComponent.mainHandler.get(),
                appComponent.cacheManager.get(),
                appComponent.mediaStoreHelper.get())
        appComponent.networkMonitor.get()
    }

    override fun injectSelfieStickerFragment(fragment: SelfieStickerFragment) {
        fragment.mainExecutor = appComponent.mainExecutor.get()
        fragment.cameraHandle = appComponent.cameraHandle.get()
        // DoubleCheck.lazy resolves the provider on the first get() and returns that same instance
        // on later calls.
        fragment.firebaseCrashlytics = DoubleCheck.lazy(appComponent.crashReporter)
        fragment.firebaseRemoteConfigHolder = appComponent.firebaseRemoteConfigHolder.get()
    }

    override fun injectSearchFragment(fragment: SearchFragment) {
        // Each call builds a new GIF image loader, so this fragment does not share one with the
        // other tabs.
        fragment.imageLoader = AppComponent.createGifImageLoader(appComponent)
        // A plain builder with no extra components, kept apart from the GIF loader.
        fragment.staticImageLoader = ImageLoader.Builder(appComponent.appModule.context).build()
    }

    /**
     * One loader and one InputMethodManager are built per call and given to whichever branch
     * matches; any other fragment type gets nothing.
     */
    override fun injectOlderTab(fragment: Fragment) {
        val imageLoader = AppComponent.createGifImageLoader(appComponent)
        val inputMethodManager = appComponent.appModule.context.getSystemService(InputMethodManager::class.java)
        when (fragment) {
            is com.dalvavel.giftovideo.ui.home.LocalFragment -> {
                fragment.imageLoader = imageLoader
                // The tracker is created only on the first get() and then reused.
                fragment.analyticsTracker = DoubleCheck.lazy(javax.inject.Provider { AnalyticsTracker() })
            }
            is GiphyFragment -> {
                fragment.imageLoader = imageLoader
                fragment.inputMethodManager = inputMethodManager
            }
            is TenorFragment -> {
                fragment.imageLoader = imageLoader
                fragment.inputMethodManager = inputMethodManager
            }
            is RedditFragment -> fragment.imageLoader = imageLoader
        }
    }

    /**
     * The factory takes args and the SavedStateHandle when the fragment asks for a view model, and
     * adds the PremiumHelper instance.
     */
    override fun injectOnboardingPurchaseFragment(fragment: OnboardingPurchaseFragment) {
        fragment.viewModelAssistedFactory = PurchaseViewModel.Factory { args, savedStateHandle ->
            PurchaseViewModel(PremiumHelper.getInstance(), args, savedStateHandle)
        }
    }
}
