/*
 * Builds each of the grid fragment's collaborators from the app's Dagger component and sets them
 * on its fields. One application scope and one system locale are read at the start and shared by
 * all the sources. Every inject call creates new instances, except what the component providers
 * themselves return.
 */
package com.dalvavel.giftovideo.ui.grid

import app.appstate.AppComponent
import com.dalvavel.giftovideo.AppExecutors
import com.dalvavel.giftovideo.MediaDatabase
import com.dalvavel.giftovideo.analytics.AnalyticsTracker
import com.dalvavel.giftovideo.local.LocalRepository
import com.dalvavel.giftovideo.local.LocalSource
import com.dalvavel.giftovideo.remote.giphy.GiphySource
import com.dalvavel.giftovideo.remote.reddit.RedditSource
import com.dalvavel.giftovideo.remote.tenor.TenorSource
import com.zipoapps.premiumhelper.PremiumHelper
import dagger.android.AndroidInjector
import dagger.internal.DoubleCheck

/** Fills the older grid fragment's fields from the app's graph. */
class GifGridFragmentInjector(private val component: AppComponent) : AndroidInjector<GifGridFragment> {

    override fun inject(fragment: GifGridFragment) {
        val scope = component.applicationScope.get()
        val locale = component.systemLocale.get()
        // The state holder asks the premium helper whether the premium button shows.
        fragment.stateHolder = GifGridStateHolder(PremiumHelper.getInstance())
        fragment.giphySource = GiphySource(component.giphyRepository.get(), locale, scope)
        fragment.tenorSource = TenorSource(component.tenorRepository.get(), locale, scope)
        fragment.redditSource = RedditSource(component.redditRepository.get(), scope)
        fragment.localRepository = LocalRepository(MediaDatabase(component.mediaStoreHelper.get()))
        // The local source wraps the repository set on the line above, so this line must stay
        // after it.
        fragment.localSource = LocalSource(fragment.localRepository, scope)
        fragment.imageLoader = AppComponent.createGifImageLoader(component)
        // DoubleCheck.lazy creates the tracker on the first get and returns that same instance
        // afterwards.
        fragment.analyticsTrackerProvider = DoubleCheck.lazy(javax.inject.Provider { AnalyticsTracker() })
        fragment.executors = AppExecutors(component.backgroundExecutor.get())
    }
}
