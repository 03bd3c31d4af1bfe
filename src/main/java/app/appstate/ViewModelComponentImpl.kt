/*
 * Maps view model class names to providers. Every provider field is a SwitchingProvider tagged
 * with an integer id, and its get() picks the branch for that id. That branch builds the object
 * from dependencies fetched from the app component and from sibling provider fields of this
 * instance. Two fields, the BitmapLoader and the Player, are wrapped in DoubleCheck.provider, so
 * each is built once per component instance. Every other provider builds a new object on each get.
 * Many branches pass dependencies as DoubleCheck.lazy, so creating a view model does not create
 * those objects until they are first used.
 */
package app.appstate

import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.bitmap.BitmapLoader
import app.codec.controller.GifConvertController
import app.codec.controller.VideoConvertController
import app.frames.GifFramesExtractor
import app.frames.ImagesFramesExtractor
import app.frames.SelfieStickerFramesExtractor
import app.frames.VideoFramesExtractor
import com.dalvavel.giftovideo.ui.camera.SelfieStickerViewModel
import com.dalvavel.giftovideo.ui.convert.GifConvertViewModel
import com.dalvavel.giftovideo.ui.edit.CalveRelViewModel
import com.dalvavel.giftovideo.ui.home.GiphyViewModel
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import com.dalvavel.giftovideo.ui.home.RedditViewModel
import com.dalvavel.giftovideo.ui.home.TenorViewModel
import com.dalvavel.giftovideo.ui.home.local.LocalViewModel
import com.dalvavel.giftovideo.ui.onboarding.OnboardingViewModel
import com.dalvavel.giftovideo.ui.select.ImagesSelectorViewModel
import com.dalvavel.giftovideo.ui.select.VideoSelectorViewModel
import com.dalvavel.giftovideo.ui.trim.TrimVideoViewModel
import com.dalvavel.giftovideo.PremiumRepository
import com.dalvavel.giftovideo.analytics.AnalyticsTracker
import com.dalvavel.giftovideo.ui.RateStateHolder
import com.zipoapps.premiumhelper.PremiumHelper
import com.google.common.collect.ImmutableMap
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers

/**
 * Built with the app component and one SavedStateHandle. That handle goes unchanged to the view
 * models of branches 0, 3 and 17, so all view models built by one instance share it.
 */
class ViewModelComponentImpl(
    singletonComponent: AppComponent,
    activityRetainedComponent: ActivityRetainedComponent,
    val savedStateHandle: SavedStateHandle
) : ViewModelComponent() {

    /**
     * Returns a new empty map on every read, so no extension entries are offered.
     */
    override val extensionProviders: ImmutableMap<*, *>
        get() = ImmutableMap.of<Any, Any>()

    /**
     * Builds a fresh map on each read, keyed by fully qualified class name. buildOrThrow throws if
     * the same key string is put twice, so a duplicated entry would fail on the first read rather
     * than silently replace a provider.
     */
    override val viewModelProviders: ImmutableMap<String, Provider<*>>
        get() {
            // 13 matches the number of entries added below; keep the two in step when adding or
            // removing a view model.
            return ImmutableMap.builderWithExpectedSize<String, Provider<*>>(13).apply {
                put("com.dalvavel.giftovideo.ui.convert.GifConvertViewModel", gifConvertViewModelProvider)
                put("com.dalvavel.giftovideo.ui.edit.CalveRelViewModel", calveRelViewModelProvider)
                put("com.dalvavel.giftovideo.ui.home.GiphyViewModel", giphyViewModelProvider)
                put("com.dalvavel.giftovideo.ui.home.HomeViewModel", homeViewModelProvider)
                // This is a different class from the entry above. It has the same simple name but
                // sits in the ui package instead of ui.home, and it is built by branch 20.
                put("com.dalvavel.giftovideo.ui.HomeViewModel", olderHomeViewModelProvider)
                put(
                    "com.dalvavel.giftovideo.ui.select.ImagesSelectorViewModel",
                    imagesSelectorViewModelProvider
                )
                put("com.dalvavel.giftovideo.ui.home.local.LocalViewModel", localViewModelProvider)
                // This key is ui.home.LocalViewModel, not ui.home.local.LocalViewModel. It maps to
                // branch 21, which builds that class from different arguments than branch 12.
                put("com.dalvavel.giftovideo.ui.home.LocalViewModel", olderLocalViewModelProvider)
                put("com.dalvavel.giftovideo.ui.onboarding.OnboardingViewModel", onboardingViewModelProvider)
                put("com.dalvavel.giftovideo.ui.home.RedditViewModel", redditViewModelProvider)
                put("com.dalvavel.giftovideo.ui.camera.SelfieStickerViewModel", selfieStickerViewModelProvider)
                put("com.dalvavel.giftovideo.ui.home.TenorViewModel", tenorViewModelProvider)
                put("com.dalvavel.giftovideo.ui.trim.TrimVideoViewModel", trimVideoViewModelProvider)
                put("com.dalvavel.giftovideo.ui.select.VideoSelectorViewModel", videoSelectorViewModelProvider)
            }.buildOrThrow()
        }

    /**
     * Each id must equal the SwitchingProvider.get branch that builds this type. Ids do not follow
     * declaration order: calveRelViewModelProvider uses 3, and playerProvider (18) is declared
     * before trimVideoViewModelProvider (17).
     */
    val gifConvertControllerProvider =
        SwitchingProvider<GifConvertController>(singletonComponent, this, 1)

    /**
     * Neither controller provider is in viewModelProviders. Each is reached only through the lazy
     * that branch 0 hands to GifConvertViewModel.
     */
    val videoConvertControllerProvider =
        SwitchingProvider<VideoConvertController>(singletonComponent, this, 2)

    /**
     * Branch 0 wraps both controller providers in DoubleCheck.lazy. A controller is therefore
     * built only when the view model first asks for it, and that lazy then keeps returning the
     * same one.
     */
    val gifConvertViewModelProvider =
        SwitchingProvider<GifConvertViewModel>(singletonComponent, this, 0)

    /**
     * These four extractor providers are plain SwitchingProviders, so every get builds a new
     * extractor. Branch 3 wraps each in DoubleCheck.lazy, so one CalveRelViewModel gets at most
     * one of each.
     */
    val gifFramesExtractorProvider =
        SwitchingProvider<GifFramesExtractor>(singletonComponent, this, 4)

    val videoFramesExtractorProvider =
        SwitchingProvider<VideoFramesExtractor>(singletonComponent, this, 5)

    val imagesFramesExtractorProvider =
        SwitchingProvider<ImagesFramesExtractor>(singletonComponent, this, 6)

    val selfieStickerFramesExtractorProvider =
        SwitchingProvider<SelfieStickerFramesExtractor>(singletonComponent, this, 7)

    /**
     * DoubleCheck.provider keeps the first BitmapLoader it gets. For example, two gets on
     * calveRelViewModelProvider build two view models that share one loader.
     */
    val bitmapLoaderProvider: Provider<BitmapLoader> =
        DoubleCheck.provider(SwitchingProvider<BitmapLoader>(singletonComponent, this, 8))

    /**
     * Fields are read only inside get, not during construction. Their declaration order therefore
     * does not matter, so long as no get runs while the constructor is still initialising fields.
     */
    val calveRelViewModelProvider =
        SwitchingProvider<CalveRelViewModel>(singletonComponent, this, 3)

    val giphyViewModelProvider =
        SwitchingProvider<GiphyViewModel>(singletonComponent, this, 9)

    val homeViewModelProvider =
        SwitchingProvider<HomeViewModel>(singletonComponent, this, 10)

    val imagesSelectorViewModelProvider =
        SwitchingProvider<ImagesSelectorViewModel>(singletonComponent, this, 11)

    val localViewModelProvider =
        SwitchingProvider<LocalViewModel>(singletonComponent, this, 12)

    val onboardingViewModelProvider =
        SwitchingProvider<OnboardingViewModel>(singletonComponent, this, 13)

    val redditViewModelProvider =
        SwitchingProvider<RedditViewModel>(singletonComponent, this, 14)

    val selfieStickerViewModelProvider =
        SwitchingProvider<SelfieStickerViewModel>(singletonComponent, this, 15)

    val tenorViewModelProvider =
        SwitchingProvider<TenorViewModel>(singletonComponent, this, 16)

    /**
     * Cached like bitmapLoaderProvider, so every TrimVideoViewModel built from this component
     * instance receives the same ExoPlayer.
     */
    val playerProvider: Provider<Player> =
        DoubleCheck.provider(SwitchingProvider<Player>(singletonComponent, this, 18))

    val trimVideoViewModelProvider =
        SwitchingProvider<TrimVideoViewModel>(singletonComponent, this, 17)

    val videoSelectorViewModelProvider =
        SwitchingProvider<VideoSelectorViewModel>(singletonComponent, this, 19)

    /**
     * The two older classes, in branches 20 and 21, are listed in viewModelProviders under their
     * own package names, next to their ui.home and ui.home.local namesakes.
     */
    val olderHomeViewModelProvider =
        SwitchingProvider<com.dalvavel.giftovideo.ui.HomeViewModel>(singletonComponent, this, 20)

    val olderLocalViewModelProvider =
        SwitchingProvider<com.dalvavel.giftovideo.ui.home.LocalViewModel>(singletonComponent, this, 21)


    /**
     * The unchecked cast to T in each branch holds only when the id matches the type argument
     * given at the field. A mismatched id builds an object of another type, and that only fails
     * where the caller uses the result as T.
     */
    class SwitchingProvider<T>(
        val singletonComponent: AppComponent,
        val viewModelCImpl: ViewModelComponentImpl,
        val id: Int
    ) : Provider<T> {

        // Each call runs its branch again and returns a new object; any caching comes only from
        // the DoubleCheck wrapping applied to the fields. App component dependencies are fetched
        // with get() at call time. crashReporter is passed as DoubleCheck.lazy, so it is not
        // created until the built object uses it.
        override fun get(): T {
            when (id) {
                0 -> {
                    // Both controllers arrive as lazies, so building this view model does not
                    // build either controller.
                    return GifConvertViewModel(
                        DoubleCheck.lazy(this.viewModelCImpl.gifConvertControllerProvider),
                        DoubleCheck.lazy(this.viewModelCImpl.videoConvertControllerProvider),
                        this.viewModelCImpl.savedStateHandle
                    ) as T
                }
                1 -> {
                    // checkNotNullFromProvides throws if the provided value is null. A missing
                    // context therefore fails here, at construction, instead of later inside the
                    // controller.
                    val applicationContext = singletonComponent.appModule.context
                    Preconditions.checkNotNullFromProvides(applicationContext)
                    val cacheManager = singletonComponent.cacheManager.get()
                    val ioDispatcher = Dispatchers.IO
                    Preconditions.checkNotNullFromProvides(ioDispatcher)
                    val mediaStoreHelper = singletonComponent.mediaStoreHelper.get()
                    val crashReporterLazy = DoubleCheck.lazy(singletonComponent.crashReporter)
                    val preferenceStore = singletonComponent.preferenceStore.get()
                    return GifConvertController(
                        applicationContext,
                        cacheManager,
                        ioDispatcher,
                        mediaStoreHelper,
                        crashReporterLazy,
                        preferenceStore
                    ) as T
                }
                2 -> {
                    val applicationContext = singletonComponent.appModule.context
                    Preconditions.checkNotNullFromProvides(applicationContext)
                    val cacheManager = singletonComponent.cacheManager.get()
                    val ioDispatcher = Dispatchers.IO
                    Preconditions.checkNotNullFromProvides(ioDispatcher)
                    val mediaStoreHelper = singletonComponent.mediaStoreHelper.get()
                    val crashReporterLazy = DoubleCheck.lazy(singletonComponent.crashReporter)
                    val preferenceStore = singletonComponent.preferenceStore.get()
                    // This is the only extra input compared with branch 1; the other six arguments
                    // are gathered in the same order.
                    val videoConverter = singletonComponent.videoConverter.get()
                    return VideoConvertController(
                        applicationContext,
                        cacheManager,
                        ioDispatcher,
                        mediaStoreHelper,
                        crashReporterLazy,
                        preferenceStore,
                        videoConverter
                    ) as T
                }
                3 -> {
                    // Only the extractors the view model actually reads are ever constructed, each
                    // through its own branch from 4 to 7.
                    val gifFramesExtractorLazy = DoubleCheck.lazy(this.viewModelCImpl.gifFramesExtractorProvider)
                    val videoFramesExtractorLazy = DoubleCheck.lazy(this.viewModelCImpl.videoFramesExtractorProvider)
                    val imagesFramesExtractorLazy = DoubleCheck.lazy(this.viewModelCImpl.imagesFramesExtractorProvider)
                    val selfieStickerFramesExtractorLazy =
                        DoubleCheck.lazy(this.viewModelCImpl.selfieStickerFramesExtractorProvider)
                    // Comes from bitmapLoaderProvider rather than a direct BitmapLoader
                    // construction, so it goes through the DoubleCheck.provider wrapping set up on that field.
                    val bitmapLoader = this.viewModelCImpl.bitmapLoaderProvider.get()
                    // In every branch, locals named defaultDispatcher read Dispatchers.Default and ioDispatcher
                    // read Dispatchers.IO; keep that pairing when adding a branch, since both are often
                    // passed side by side.
                    val defaultDispatcher = Dispatchers.Default
                    Preconditions.checkNotNullFromProvides(defaultDispatcher)
                    val ioDispatcher = Dispatchers.IO
                    Preconditions.checkNotNullFromProvides(ioDispatcher)
                    val firebaseRemoteConfigHolder = singletonComponent.firebaseRemoteConfigHolder.get()
                    val cacheManager = singletonComponent.cacheManager.get()
                    // applicationScope comes from the app component, while savedStateHandle
                    // belongs to this component instance.
                    val applicationScope = singletonComponent.applicationScope.get()
                    return CalveRelViewModel(
                        gifFramesExtractorLazy,
                        videoFramesExtractorLazy,
                        imagesFramesExtractorLazy,
                        selfieStickerFramesExtractorLazy,
                        bitmapLoader,
                        defaultDispatcher,
                        ioDispatcher,
                        firebaseRemoteConfigHolder,
                        cacheManager,
                        applicationScope,
                        this.viewModelCImpl.savedStateHandle
                    ) as T
                }
                4 -> {
                    // Extractor argument lists vary by branch: this one takes IO then Default, and
                    // branch 5 puts the application context first. Branch 6 drops the IO
                    // dispatcher, and branch 7 keeps only Default and the crash reporter.
                    val mediaStoreHelper = singletonComponent.mediaStoreHelper.get()
                    val ioDispatcher = Dispatchers.IO
                    Preconditions.checkNotNullFromProvides(ioDispatcher)
                    val defaultDispatcher = Dispatchers.Default
                    Preconditions.checkNotNullFromProvides(defaultDispatcher)
                    val crashReporterLazy = DoubleCheck.lazy(singletonComponent.crashReporter)
                    return GifFramesExtractor(
                        mediaStoreHelper,
                        ioDispatcher,
                        defaultDispatcher,
                        crashReporterLazy
                    ) as T
                }
                5 -> {
                    val applicationContext = singletonComponent.appModule.context
                    Preconditions.checkNotNullFromProvides(applicationContext)
                    val mediaStoreHelper = singletonComponent.mediaStoreHelper.get()
                    val ioDispatcher = Dispatchers.IO
                    Preconditions.checkNotNullFromProvides(ioDispatcher)
                    val defaultDispatcher = Dispatchers.Default
                    Preconditions.checkNotNullFromProvides(defaultDispatcher)
                    val crashReporterLazy = DoubleCheck.lazy(singletonComponent.crashReporter)
                    return VideoFramesExtractor(
                        applicationContext,
                        mediaStoreHelper,
                        ioDispatcher,
                        defaultDispatcher,
                        crashReporterLazy
                    ) as T
                }
                6 -> {
                    val applicationContext = singletonComponent.appModule.context
                    Preconditions.checkNotNullFromProvides(applicationContext)
                    val mediaStoreHelper = singletonComponent.mediaStoreHelper.get()
                    val defaultDispatcher = Dispatchers.Default
                    Preconditions.checkNotNullFromProvides(defaultDispatcher)
                    val crashReporterLazy = DoubleCheck.lazy(singletonComponent.crashReporter)
                    return ImagesFramesExtractor(
                        applicationContext,
                        mediaStoreHelper,
                        defaultDispatcher,
                        crashReporterLazy
                    ) as T
                }
                7 -> {
                    val defaultDispatcher = Dispatchers.Default
                    Preconditions.checkNotNullFromProvides(defaultDispatcher)
                    val crashReporterLazy = DoubleCheck.lazy(singletonComponent.crashReporter)
                    return SelfieStickerFramesExtractor(
                        defaultDispatcher,
                        crashReporterLazy
                    ) as T
                }
                8 -> {
                    // This branch runs once per component instance, because the only field with id
                    // 8 is wrapped in DoubleCheck.provider.
                    val bitmapCache = singletonComponent.bitmapCache.get()
                    val ioDispatcher = Dispatchers.IO
                    Preconditions.checkNotNullFromProvides(ioDispatcher)
                    return BitmapLoader(
                        bitmapCache,
                        ioDispatcher
                    ) as T
                }
                9 -> {
                    // TenorViewModel in branch 16 takes the same two arguments, while
                    // RedditViewModel in branch 14 takes only the search service.
                    return GiphyViewModel(
                        this.singletonComponent.gifSearchService.get(),
                        this.singletonComponent.systemLocale.get()
                    ) as T
                }
                10 -> {
                    return HomeViewModel(
                        this.singletonComponent.appState.get()
                    ) as T
                }
                11 -> {
                    // These are the same inputs as branch 12; the two branches differ only in the
                    // class they build.
                    val mediaStoreHelper = singletonComponent.mediaStoreHelper.get()
                    val firebaseRemoteConfigHolder = singletonComponent.firebaseRemoteConfigHolder.get()
                    return ImagesSelectorViewModel(
                        mediaStoreHelper,
                        firebaseRemoteConfigHolder
                    ) as T
                }
                12 -> {
                    val mediaStoreHelper = singletonComponent.mediaStoreHelper.get()
                    val firebaseRemoteConfigHolder = singletonComponent.firebaseRemoteConfigHolder.get()
                    return LocalViewModel(
                        mediaStoreHelper,
                        firebaseRemoteConfigHolder
                    ) as T
                }
                13 -> {
                    // networkMonitor is fetched from the app component on each build of this view
                    // model.
                    return OnboardingViewModel(
                        this.singletonComponent.networkMonitor.get()
                    ) as T
                }
                14 -> {
                    return RedditViewModel(
                        this.singletonComponent.gifSearchService.get()
                    ) as T
                }
                15 -> {
                    // The camera handle is taken from the app component, not from this component
                    // instance.
                    val cameraHandle = singletonComponent.cameraHandle.get()
                    val defaultDispatcher = Dispatchers.Default
                    Preconditions.checkNotNullFromProvides(defaultDispatcher)
                    val cacheManager = singletonComponent.cacheManager.get()
                    val crashReporterLazy = DoubleCheck.lazy(singletonComponent.crashReporter)
                    return SelfieStickerViewModel(
                        cameraHandle,
                        defaultDispatcher,
                        cacheManager,
                        crashReporterLazy
                    ) as T
                }
                16 -> {
                    return TenorViewModel(
                        this.singletonComponent.gifSearchService.get(),
                        this.singletonComponent.systemLocale.get()
                    ) as T
                }
                17 -> {
                    val savedStateHandle = this.viewModelCImpl.savedStateHandle
                    // Reading through the cached playerProvider reuses the player from branch 18
                    // for every TrimVideoViewModel of this instance, instead of building a new
                    // one.
                    val player = this.viewModelCImpl.playerProvider.get()
                    val mediaStoreHelper = singletonComponent.mediaStoreHelper.get()
                    val defaultDispatcher = Dispatchers.Default
                    Preconditions.checkNotNullFromProvides(defaultDispatcher)
                    // Only this branch uses Dispatchers.Main, passed as mainDispatcher next to
                    // defaultDispatcher.
                    val mainDispatcher = Dispatchers.Main
                    Preconditions.checkNotNullFromProvides(mainDispatcher)
                    val crashReporterLazy = DoubleCheck.lazy(singletonComponent.crashReporter)
                    val firebaseRemoteConfigHolder = singletonComponent.firebaseRemoteConfigHolder.get()
                    return TrimVideoViewModel(
                        savedStateHandle,
                        player,
                        mediaStoreHelper,
                        defaultDispatcher,
                        mainDispatcher,
                        crashReporterLazy,
                        firebaseRemoteConfigHolder
                    ) as T
                }
                18 -> {
                    val applicationContext = singletonComponent.appModule.context
                    Preconditions.checkNotNullFromProvides(applicationContext)
                    // This branch is reached only through playerProvider's DoubleCheck wrapper, so
                    // it runs at most once per component instance.
                    val builder = ExoPlayer.Builder(applicationContext)
                    // A player builder may be built only once
                    return builder.build() as T
                }
                19 -> {
                    // Unlike branches 11 and 12, this view model gets the crash reporter lazily
                    // and no remote config holder.
                    return VideoSelectorViewModel(
                        singletonComponent.mediaStoreHelper.get(),
                        DoubleCheck.lazy(singletonComponent.crashReporter)
                    ) as T
                }
                20 -> {
                    // Apart from the context, this branch uses none of the app component's
                    // providers. PremiumHelper.getInstance() supplies premium state, and a new
                    // AnalyticsTracker and RateStateHolder are created on every get.
                    return com.dalvavel.giftovideo.ui.HomeViewModel(
                        PremiumRepository(PremiumHelper.getInstance()),
                        AnalyticsTracker(),
                        RateStateHolder(singletonComponent.appModule.context)
                    ) as T
                }
                21 -> {
                    // The tracker is wrapped in a lazy over a lambda provider. It is created only
                    // when the view model first uses it, and at most once per view model.
                    return com.dalvavel.giftovideo.ui.home.LocalViewModel(
                        singletonComponent.mediaStoreHelper.get(),
                        DoubleCheck.lazy(Provider { AnalyticsTracker() })
                    ) as T
                }
                else -> {
                    // Reached only by an id that no field uses; the fields use exactly 0 through
                    // 21.
                    throw AssertionError(id)
                }
            }
        }
    }
}
