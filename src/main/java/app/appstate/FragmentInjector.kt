/*
 * Defines the fragment component as an abstract class whose concrete subclass supplies the
 * abstract inject and factory members. This class only routes Hilt's generic entry points to those
 * members. inject picks a member by the fragment's runtime type. Any type not listed falls through
 * the when and is left uninjected.
 */
package app.appstate

import app.calverel.CalveRelFragmentInjector
import androidx.fragment.app.Fragment
import base.MembersInjector
import com.dalvavel.giftovideo.ui.camera.SelfieStickerFragment
import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment
import com.dalvavel.giftovideo.ui.edit.CalveRelFragment
import com.dalvavel.giftovideo.ui.home.SearchFragment
import com.dalvavel.giftovideo.ui.home.local.LocalFragment
import com.dalvavel.giftovideo.ui.onboarding.OnboardingPurchaseFragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.GeneratedComponent

/**
 * A fragment's component: fills the fields of the fragments that take part in the graph and gives
 * their view-model factories.
 */
abstract class FragmentInjector : dagger.hilt.android.components.FragmentComponent, GeneratedComponent,
    DefaultViewModelFactories.FragmentEntryPoint, CalveRelFragmentInjector, MembersInjector,
    app.selector.ImagesSelectorComponent, app.selector.VideoSelectorComponent, app.trim.TrimVideoComponent {

    /**
     * Returned from getHiltInternalFactoryFactory, which builds the fragment's default view-model
     * factory.
     */
    abstract fun viewModelFactories(): DefaultViewModelFactories.InternalFactoryFactory

    /**
     * Reached by injectFragment, the CalveRelFragmentInjector entry point, and not through inject.
     */
    abstract fun injectCalveRelFragment(fragment: CalveRelFragment)

    abstract fun injectLocalFragment(fragment: LocalFragment)

    abstract fun injectElvoLiaFragment(fragment: ElvoLiaFragment)

    abstract fun injectSelfieStickerFragment(fragment: SelfieStickerFragment)

    abstract fun injectSearchFragment(fragment: SearchFragment)

    abstract fun injectOnboardingPurchaseFragment(fragment: OnboardingPurchaseFragment)

    /** The older (V2) home screen's tabs: Local, Giphy, Tenor and Reddit. */
    abstract fun injectOlderTab(fragment: Fragment)

    /**
     * Forwards to viewModelFactories, so the concrete subclass decides which factory Hilt
     * receives.
     */
    override fun getHiltInternalFactoryFactory() = viewModelFactories()

    override fun injectFragment(fragment: CalveRelFragment) = injectCalveRelFragment(fragment)

    /**
     * The when has no else branch, so a new fragment that needs fields filled must get its own
     * branch here. Otherwise it is silently skipped.
     */
    override fun inject(instance: Any) {
        // Binding instance to fragment lets each branch use it smart-cast to the matched type.
        when (val fragment = instance) {
            is LocalFragment -> injectLocalFragment(fragment)
            is ElvoLiaFragment -> injectElvoLiaFragment(fragment)
            is SelfieStickerFragment -> injectSelfieStickerFragment(fragment)
            is SearchFragment -> injectSearchFragment(fragment)
            is OnboardingPurchaseFragment -> injectOnboardingPurchaseFragment(fragment)
            is com.dalvavel.giftovideo.ui.home.LocalFragment, is com.dalvavel.giftovideo.ui.home.GiphyFragment,
            is com.dalvavel.giftovideo.ui.home.TenorFragment, is com.dalvavel.giftovideo.ui.home.RedditFragment -> injectOlderTab(fragment)
        }
    }
}
