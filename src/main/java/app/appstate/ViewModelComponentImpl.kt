package app.appstate

import B0.l0_2
import Hb.U_2
import androidx.lifecycle.T_2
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
import m6.K_2

/**
 * Every view model built here that takes savedStateHandle gets this instance's handle, so all view
 * models from one component share it.
 */
class ViewModelComponentImpl(
    singletonComponent: AppComponent,
    activityRetainedComponent: ActivityRetainedComponent,
    val savedStateHandle: T_2
) : ViewModelComponent() {

    override val extensionProviders: K_2<*, *>
        get() = K_2.i

    /**
     * Keys are fully qualified class names held as plain strings, so moving or renaming a listed
     * view model means changing its key here too. The map is rebuilt on every read of this
     * property.
     */
    override val viewModelProviders: K_2<String, eb.a_2<*>>
        get() {
            // 12 matches the number of entries added below; keep the two in step when adding or
            // removing a view model.
            B4.b_2.l(12, "expectedSize")
            return m6.t_2.a_2<String, eb.a_2<*>>(12).apply {
                // Entries are sorted by simple class name. Controllers, extractors, bitmapLoader
                // and player have no key; they are built from inside SwitchingProvider.get
                // branches.
                b("com.dalvavel.giftovideo.ui.convert.GifConvertViewModel", gifConvertViewModelProvider)
                b("com.dalvavel.giftovideo.ui.edit.CalveRelViewModel", calveRelViewModelProvider)
                b("com.dalvavel.giftovideo.ui.home.GiphyViewModel", giphyViewModelProvider)
                b("com.dalvavel.giftovideo.ui.home.HomeViewModel", homeViewModelProvider)
                b(
                    "com.dalvavel.giftovideo.ui.select.ImagesSelectorViewModel",
                    imagesSelectorViewModelProvider
                )
                b("com.dalvavel.giftovideo.ui.home.local.LocalViewModel", localViewModelProvider)
                b("com.dalvavel.giftovideo.ui.onboarding.OnboardingViewModel", onboardingViewModelProvider)
                b("com.dalvavel.giftovideo.ui.home.RedditViewModel", redditViewModelProvider)
                b("com.dalvavel.giftovideo.ui.camera.SelfieStickerViewModel", selfieStickerViewModelProvider)
                b("com.dalvavel.giftovideo.ui.home.TenorViewModel", tenorViewModelProvider)
                b("com.dalvavel.giftovideo.ui.trim.TrimVideoViewModel", trimVideoViewModelProvider)
                b("com.dalvavel.giftovideo.ui.select.VideoSelectorViewModel", videoSelectorViewModelProvider)
            }.a()
        }

    /**
     * Each id must equal the SwitchingProvider.get branch that builds this type. Ids do not follow
     * declaration order: calveRelViewModelProvider uses 3, and playerProvider (18) is declared
     * before trimVideoViewModelProvider (17).
     */
    val gifConvertControllerProvider =
        SwitchingProvider<GifConvertController>(singletonComponent, this, 1)

    val videoConvertControllerProvider =
        SwitchingProvider<VideoConvertController>(singletonComponent, this, 2)

    val gifConvertViewModelProvider =
        SwitchingProvider<GifConvertViewModel>(singletonComponent, this, 0)

    val gifFramesExtractorProvider =
        SwitchingProvider<GifFramesExtractor>(singletonComponent, this, 4)

    val videoFramesExtractorProvider =
        SwitchingProvider<VideoFramesExtractor>(singletonComponent, this, 5)

    val imagesFramesExtractorProvider =
        SwitchingProvider<ImagesFramesExtractor>(singletonComponent, this, 6)

    val selfieStickerFramesExtractorProvider =
        SwitchingProvider<SelfieStickerFramesExtractor>(singletonComponent, this, 7)

    val bitmapLoaderProvider: eb.a_2<BitmapLoader> =
        Za.a_2.b(SwitchingProvider<BitmapLoader>(singletonComponent, this, 8))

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

    val playerProvider: eb.a_2<androidx.media3.common.o_2> =
        Za.a_2.b(SwitchingProvider<androidx.media3.common.o_2>(singletonComponent, this, 18))

    val trimVideoViewModelProvider =
        SwitchingProvider<TrimVideoViewModel>(singletonComponent, this, 17)

    val videoSelectorViewModelProvider =
        SwitchingProvider<VideoSelectorViewModel>(singletonComponent, this, 19)


    /**
     * Holds only the two components and an id, and creates nothing until get. Passing a component
     * whose later fields are not yet set works as long as no get runs during that component's
     * construction.
     */
    class SwitchingProvider<T>(
        val singletonComponent: AppComponent,
        val viewModelCImpl: ViewModelComponentImpl,
        val id: Int
    ) : eb.a_2<T> {

        // Every call constructs a new instance for its id.
        override fun get(): T {
            when (id) {
                0 -> {
                    return GifConvertViewModel(
                        Za.a_2.a(this.viewModelCImpl.gifConvertControllerProvider),
                        Za.a_2.a(this.viewModelCImpl.videoConvertControllerProvider),
                        this.viewModelCImpl.savedStateHandle
                    ) as T
                }
                1 -> {
                    val applicationContext = singletonComponent.appModule.context
                    l0_2.i(applicationContext)
                    val cacheManager = singletonComponent.cacheManager.get()
                    val ioDispatcher = U_2.b
                    l0_2.i(ioDispatcher)
                    val mediaStoreHelper = singletonComponent.frameRenderer.get()
                    val crashReporterLazy = Za.a_2.a(singletonComponent.crashReporter)
                    val preferenceStore = singletonComponent.preferenceStore.get()
                    // Branches 1 and 2 gather the same five dependencies; only
                    // VideoConvertController also takes videoConverter.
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
                    l0_2.i(applicationContext)
                    val cacheManager = singletonComponent.cacheManager.get()
                    val ioDispatcher = U_2.b
                    l0_2.i(ioDispatcher)
                    val mediaStoreHelper = singletonComponent.frameRenderer.get()
                    val crashReporterLazy = Za.a_2.a(singletonComponent.crashReporter)
                    val preferenceStore = singletonComponent.preferenceStore.get()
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
                    val gifFramesExtractorLazy = Za.a_2.a(this.viewModelCImpl.gifFramesExtractorProvider)
                    val videoFramesExtractorLazy = Za.a_2.a(this.viewModelCImpl.videoFramesExtractorProvider)
                    val imagesFramesExtractorLazy = Za.a_2.a(this.viewModelCImpl.imagesFramesExtractorProvider)
                    val selfieStickerFramesExtractorLazy =
                        Za.a_2.a(this.viewModelCImpl.selfieStickerFramesExtractorProvider)
                    // Comes from bitmapLoaderProvider rather than a direct BitmapLoader
                    // construction, so it goes through the Za.a_2.b wrapping set up on that field.
                    val bitmapLoader = this.viewModelCImpl.bitmapLoaderProvider.get()
                    // In every branch, locals named defaultDispatcher read U_2.a and ioDispatcher
                    // read U_2.b; keep that pairing when adding a branch, since both are often
                    // passed side by side.
                    val defaultDispatcher = U_2.a
                    l0_2.i(defaultDispatcher)
                    val ioDispatcher = U_2.b
                    l0_2.i(ioDispatcher)
                    val encoderCache = singletonComponent.encoderCache.get()
                    val cacheManager = singletonComponent.cacheManager.get()
                    val applicationScope = singletonComponent.applicationScope.get()
                    return CalveRelViewModel(
                        gifFramesExtractorLazy,
                        videoFramesExtractorLazy,
                        imagesFramesExtractorLazy,
                        selfieStickerFramesExtractorLazy,
                        bitmapLoader,
                        defaultDispatcher,
                        ioDispatcher,
                        encoderCache,
                        cacheManager,
                        applicationScope,
                        this.viewModelCImpl.savedStateHandle
                    ) as T
                }
                4 -> {
                    val mediaStoreHelper = singletonComponent.frameRenderer.get()
                    val ioDispatcher = U_2.b
                    l0_2.i(ioDispatcher)
                    val defaultDispatcher = U_2.a
                    l0_2.i(defaultDispatcher)
                    val crashReporterLazy = Za.a_2.a(singletonComponent.crashReporter)
                    return GifFramesExtractor(
                        mediaStoreHelper,
                        ioDispatcher,
                        defaultDispatcher,
                        crashReporterLazy
                    ) as T
                }
                5 -> {
                    val applicationContext = singletonComponent.appModule.context
                    l0_2.i(applicationContext)
                    val mediaStoreHelper = singletonComponent.frameRenderer.get()
                    val ioDispatcher = U_2.b
                    l0_2.i(ioDispatcher)
                    val defaultDispatcher = U_2.a
                    l0_2.i(defaultDispatcher)
                    val crashReporterLazy = Za.a_2.a(singletonComponent.crashReporter)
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
                    l0_2.i(applicationContext)
                    val mediaStoreHelper = singletonComponent.frameRenderer.get()
                    val defaultDispatcher = U_2.a
                    l0_2.i(defaultDispatcher)
                    val crashReporterLazy = Za.a_2.a(singletonComponent.crashReporter)
                    return ImagesFramesExtractor(
                        applicationContext,
                        mediaStoreHelper,
                        defaultDispatcher,
                        crashReporterLazy
                    ) as T
                }
                7 -> {
                    val defaultDispatcher = U_2.a
                    l0_2.i(defaultDispatcher)
                    val crashReporterLazy = Za.a_2.a(singletonComponent.crashReporter)
                    return SelfieStickerFramesExtractor(
                        defaultDispatcher,
                        crashReporterLazy
                    ) as T
                }
                8 -> {
                    val bitmapCache = singletonComponent.bitmapCache.get()
                    val ioDispatcher = U_2.b
                    l0_2.i(ioDispatcher)
                    return BitmapLoader(
                        bitmapCache,
                        ioDispatcher
                    ) as T
                }
                9 -> {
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
                    val mediaStoreHelper = singletonComponent.frameRenderer.get()
                    val encoderCache = singletonComponent.encoderCache.get()
                    return ImagesSelectorViewModel(
                        mediaStoreHelper,
                        encoderCache
                    ) as T
                }
                12 -> {
                    val mediaStoreHelper = singletonComponent.frameRenderer.get()
                    val encoderCache = singletonComponent.encoderCache.get()
                    return LocalViewModel(
                        mediaStoreHelper,
                        encoderCache
                    ) as T
                }
                13 -> {
                    return OnboardingViewModel(
                        this.singletonComponent.networkMonitor.get()
                    ) as T
                }
                // Unlike the Giphy and Tenor view models, this one is not given systemLocale.
                14 -> {
                    return RedditViewModel(
                        this.singletonComponent.gifSearchService.get()
                    ) as T
                }
                15 -> {
                    val mediaStore = singletonComponent.mediaStore.get()
                    val defaultDispatcher = U_2.a
                    l0_2.i(defaultDispatcher)
                    val cacheManager = singletonComponent.cacheManager.get()
                    val crashReporterLazy = Za.a_2.a(singletonComponent.crashReporter)
                    return SelfieStickerViewModel(
                        mediaStore,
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
                    // TrimVideoViewModel is the only branch here that reads playerProvider; its
                    // player is built in branch 18.
                    val player = this.viewModelCImpl.playerProvider.get()
                    val mediaStoreHelper = singletonComponent.frameRenderer.get()
                    val defaultDispatcher = U_2.a
                    l0_2.i(defaultDispatcher)
                    // Only this branch uses Mb.r_2.a, passed as mainDispatcher next to
                    // defaultDispatcher.
                    val mainDispatcher = Mb.r_2.a
                    l0_2.i(mainDispatcher)
                    val crashReporterLazy = Za.a_2.a(singletonComponent.crashReporter)
                    val encoderCache = singletonComponent.encoderCache.get()
                    return TrimVideoViewModel(
                        savedStateHandle,
                        player,
                        mediaStoreHelper,
                        defaultDispatcher,
                        mainDispatcher,
                        crashReporterLazy,
                        encoderCache
                    ) as T
                }
                18 -> {
                    val applicationContext = singletonComponent.appModule.context
                    l0_2.i(applicationContext)
                    val builder = o2.s_2(applicationContext)
                    // A player builder may be built only once
                    Kb.q_2.p(!builder.t)
                    builder.t = true
                    // The builder is already flagged as built before it is handed over, so any
                    // later build attempt on it fails the check above.
                    return ads.task.F_2(builder) as T
                }
                19 -> {
                    return VideoSelectorViewModel(
                        singletonComponent.frameRenderer.get(),
                        Za.a_2.a(singletonComponent.crashReporter)
                    ) as T
                }
                else -> {
                    // Reached only by an id that no field uses; the fields use exactly 0 through
                    // 19.
                    throw AssertionError(id)
                }
            }
        }
    }
}
