package app.appstate

import Hb.U_2
import android.app.ActivityManager
import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import androidx.lifecycle.N_2
import app.camera.CameraHandle
import config.EncoderCache
import app.concurrent.BackgroundThreadFactory
import app.coroutines.MainDispatchers
import app.download.DownloadQueue
import app.download.DownloadRegistry
import app.download.DownloadSource
import app.giphy.GiphyRepository
import app.media.MediaQueryHelper
import app.media.MediaStoreHelper
import app.media.codec.MemoryMonitor
import app.prefs.PreferenceStore
import app.reddit.RedditRepository
import app.reddit.net.RemoteRepository
import app.reddit.net.RemoteServices
import app.tenor.TenorRepository
import com.google.android.gms.tasks.Tasks
import com.dalvavel.giftovideo.App
import com.dalvavel.giftovideo.codec.controller.VideoConverter
import com.dalvavel.giftovideo.foreground.ForegroundStateManager
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import m6.L_2
import org.json.JSONException
import org.json.JSONObject

/**
 * Dependency graph for the app process. Each field pairs this component with one Provider id, and
 * the id picks the factory in Provider.get(). Factories read other fields through get(), so a
 * dependency must have its own id and field.
 */
@Suppress("UNCHECKED_CAST")
class AppComponent(@JvmField val appModule: Wa.a_2) : ComponentBase() {

    /**
     * Reference to this component that createViewModelComponent passes to ViewModelComponent.
     */
    @JvmField
    val self: AppComponent = this

    @JvmField
    val applicationScope: eb.a_2<Hb.F_2> = L0.a_2.j(this, Provider.APPLICATION_SCOPE)
    @JvmField
    val processLifecycle: eb.a_2<androidx.lifecycle.z_2> =
        L0.a_2.j(this, Provider.APP_LIFECYCLE)
    @JvmField
    val foregroundStateManager: eb.a_2<ForegroundStateManager> =
        L0.a_2.j(this, Provider.FOREGROUND_STATE_MANAGER)

    @JvmField
    val appState: eb.a_2<AppState> = L0.a_2.j(this, Provider.APP_STATE)
    @JvmField
    val preferences: eb.a_2<SharedPreferences> = L0.a_2.j(this, Provider.PREFERENCES)
    @JvmField
    val settingsStore: eb.a_2<ThemeManager> = L0.a_2.j(this, Provider.SETTINGS_STORE)
    @JvmField
    val encoderCache: eb.a_2<EncoderCache> = L0.a_2.j(this, Provider.ENCODER_CACHE)
    @JvmField
    val mainExecutor: eb.a_2<Executor> = L0.a_2.j(this, Provider.MAIN_EXECUTOR)
    @JvmField
    val mediaStore: eb.a_2<CameraHandle> = L0.a_2.j(this, Provider.MEDIA_STORE)
    @JvmField
    val crashReporter: eb.a_2<y6.f_2> = L0.a_2.j(this, Provider.CRASH_REPORTER)

    @JvmField
    val downloadSource: eb.a_2<DownloadSource> = L0.a_2.j(this, Provider.DOWNLOAD_SOURCE)
    @JvmField
    val downloadRegistry: eb.a_2<DownloadRegistry> =
        L0.a_2.j(this, Provider.DOWNLOAD_REGISTRY)

    @JvmField
    val downloadManager: eb.a_2<DownloadManager> = L0.a_2.j(this, Provider.DOWNLOAD_MANAGER)
    @JvmField
    val backgroundExecutor: eb.a_2<ScheduledExecutorService> =
        L0.a_2.j(this, Provider.BACKGROUND_EXECUTOR)
    @JvmField
    val mainHandler: eb.a_2<Handler> = L0.a_2.j(this, Provider.MAIN_HANDLER)

    @JvmField
    val cacheManager: eb.a_2<CacheDirProvider> =
        L0.a_2.j(this, Provider.CACHE_MANAGER)
    @JvmField
    val frameRenderer: eb.a_2<MediaStoreHelper> =
        L0.a_2.j(this, Provider.FRAME_RENDERER)
    @JvmField
    val storageHelper: eb.a_2<StorageHelper> = L0.a_2.j(this, Provider.STORAGE_HELPER)
    @JvmField
    val windowManager: eb.a_2<WindowManager> = L0.a_2.j(this, Provider.WINDOW_MANAGER)
    @JvmField
    val frameProvider: eb.a_2<MediaQueryHelper> = L0.a_2.j(this, Provider.FRAME_PROVIDER)

    @JvmField
    val networkMonitor: eb.a_2<ConnectivityHelper> =
        L0.a_2.j(this, Provider.NETWORK_MONITOR)
    @JvmField
    val connectivityManager: eb.a_2<ConnectivityManager> =
        L0.a_2.j(this, Provider.CONNECTIVITY_MANAGER)

    @JvmField
    val remoteConfig: eb.a_2<e7.d_2> =
        L0.a_2.j(this, Provider.REMOTE_CONFIG)
    @JvmField
    val imageLoaderBuilder: eb.a_2<Y3.f_2> =
        L0.a_2.j(this, Provider.IMAGE_LOADER_BUILDER)

    @JvmField
    val preferenceStore: eb.a_2<PreferenceStore> =
        L0.a_2.j(this, Provider.PREFERENCE_STORE)

    @JvmField
    val videoConverter: eb.a_2<VideoConverter> =
        L0.a_2.j(this, Provider.VIDEO_CONVERTER)

    @JvmField
    val memoryMonitor: eb.a_2<MemoryMonitor> =
        L0.a_2.j(this, Provider.MEMORY_MD)
    @JvmField
    val activityManager: eb.a_2<ActivityManager> =
        L0.a_2.j(this, Provider.ACTIVITY_MANAGER)

    @JvmField
    val gifSearchService: eb.a_2<RemoteRepository> =
        L0.a_2.j(this, Provider.GIF_SEARCH_SERVICE)
    @JvmField
    val redditRepository: eb.a_2<RedditRepository> =
        L0.a_2.j(this, Provider.REDDIT_REPOSITORY)
    @JvmField
    val giphyRepository: eb.a_2<GiphyRepository> =
        L0.a_2.j(this, Provider.GIPHY_REPOSITORY)
    @JvmField
    val tenorRepository: eb.a_2<TenorRepository> =
        L0.a_2.j(this, Provider.TENOR_REPOSITORY)
    @JvmField
    val gifServiceProvider: eb.a_2<RemoteServices> =
        L0.a_2.j(this, Provider.GIF_SERVICE_PROVIDER)
    @JvmField
    val systemLocale: eb.a_2<Locale> =
        L0.a_2.j(this, Provider.SYSTEM_LOCALE)

    companion object {
        /**
         * Builds an image loader whose GIF decoder depends on the SDK level.
         */
        @JvmStatic
        fun createMessenger(component: AppComponent): Y3.g_2 {
            val imageLoaderBuilder = Y3.f_2.a_2(component.appModule.a)
            val componentsBuilder = Y3.a_2.a_3()
            val decoderFactories = componentsBuilder.e
            if (Build.VERSION.SDK_INT >= 28) {
                decoderFactories.add(a4.r_2.a_2())
            } else {
                decoderFactories.add(a4.p_2.a_2())
            }
            imageLoaderBuilder.c = componentsBuilder.c()
            return imageLoaderBuilder.a()
        }
    }

    override fun getWorkConfiguration(): L_2 {
        return L_2.l
    }

    /**
     * Fills the App fields from the graph. AppState resolves the application scope and foreground
     * state manager itself.
     */
    override fun injectApp(app: App) {
        app.appState = appState.get()
        app.applicationScope = applicationScope.get()
        app.themeHandle = settingsStore.get()
    }

    override fun createViewModelComponent(): ViewModelComponent {
        return ViewModelComponent(self)
    }

    /**
     * Maps a numeric id to its factory. Any id without a branch here throws AssertionError
     * carrying that id, so each new constant below needs a matching branch.
     */
    class Provider<T>(@JvmField val component: AppComponent, @JvmField val providerId: Int) :
        eb.a_2<T> {
        override fun get(): T {
            return when (this.providerId) {
                APP_STATE -> appState(component) as T
                APPLICATION_SCOPE -> applicationScope(component) as T
                FOREGROUND_STATE_MANAGER -> foregroundStateManager(component) as T
                APP_LIFECYCLE -> processLifecycle(component) as T
                SETTINGS_STORE -> settingsStore(component) as T
                PREFERENCES -> preferences(component) as T
                ENCODER_CACHE -> encoderCache(component) as T
                MAIN_EXECUTOR -> mainExecutor(component) as T
                MEDIA_STORE -> mediaStore(component) as T
                CRASH_REPORTER -> crashReporter(component) as T
                DOWNLOAD_SOURCE -> downloadSource(component) as T
                DOWNLOAD_REGISTRY -> downloadRegistry(component) as T
                DOWNLOAD_MANAGER -> downloadManager(component) as T
                BACKGROUND_EXECUTOR -> backgroundExecutor(component) as T
                MAIN_HANDLER -> mainHandler(component) as T
                CACHE_MANAGER -> cacheManager(component) as T
                FRAME_RENDERER -> frameRenderer(component) as T
                STORAGE_HELPER -> storageHelper(component) as T
                WINDOW_MANAGER -> windowManager(component) as T
                FRAME_PROVIDER -> frameProvider(component) as T
                NETWORK_MONITOR -> networkMonitor(component) as T
                CONNECTIVITY_MANAGER -> connectivityManager(component) as T
                REMOTE_CONFIG -> remoteConfig(component) as T
                IMAGE_LOADER_BUILDER -> imageLoaderBuilder(component) as T
                PREFERENCE_STORE -> preferenceStore(component) as T
                VIDEO_CONVERTER -> videoConverter(component) as T
                MEMORY_MD -> memoryMonitor(component) as T
                ACTIVITY_MANAGER -> activityManager(component) as T
                GIF_SEARCH_SERVICE -> gifSearchService(component) as T
                REDDIT_REPOSITORY -> redditRepository(component) as T
                GIPHY_REPOSITORY -> giphyRepository(component) as T
                TENOR_REPOSITORY -> tenorRepository(component) as T
                GIF_SERVICE_PROVIDER -> gifServiceProvider(component) as T
                SYSTEM_LOCALE -> systemLocale(component) as T
                else -> throw AssertionError(this.providerId)
            }
        }

        /**
         * Ids run from 0 to 33 with no gaps and must stay unique. Two constants sharing a value
         * would make one factory unreachable. The order of the branches in get() does not need to
         * follow these values.
         */
        companion object {
            const val APP_STATE = 0
            const val APPLICATION_SCOPE = 1
            const val FOREGROUND_STATE_MANAGER = 2
            const val APP_LIFECYCLE = 3
            const val SETTINGS_STORE = 4
            const val PREFERENCES = 5
            const val ENCODER_CACHE = 6
            const val MAIN_EXECUTOR = 7
            const val MEDIA_STORE = 8
            const val CRASH_REPORTER = 9
            const val DOWNLOAD_SOURCE = 10
            const val DOWNLOAD_REGISTRY = 11
            const val DOWNLOAD_MANAGER = 12
            const val BACKGROUND_EXECUTOR = 13
            const val MAIN_HANDLER = 14
            const val CACHE_MANAGER = 15
            const val FRAME_RENDERER = 16
            const val STORAGE_HELPER = 17
            const val WINDOW_MANAGER = 18
            const val FRAME_PROVIDER = 19
            const val NETWORK_MONITOR = 20
            const val CONNECTIVITY_MANAGER = 21
            const val IMAGE_LOADER_BUILDER = 22
            const val REMOTE_CONFIG = 23
            const val PREFERENCE_STORE = 24
            const val VIDEO_CONVERTER = 25
            const val MEMORY_MD = 26
            const val ACTIVITY_MANAGER = 27
            const val GIF_SEARCH_SERVICE = 28
            const val REDDIT_REPOSITORY = 29
            const val GIF_SERVICE_PROVIDER = 30
            const val GIPHY_REPOSITORY = 31
            const val TENOR_REPOSITORY = 32
            const val SYSTEM_LOCALE = 33

            private fun downloadSource(component: AppComponent): DownloadSource {
                return DownloadSource(component.downloadRegistry.get())
            }

            /**
             * AppState needs the application scope and the ForegroundStateManager. The
             * ForegroundStateManager in turn needs the process lifecycle, so resolving AppState
             * also resolves those providers.
             */
            private fun appState(component: AppComponent): AppState {
                return AppState(component.appModule.a, component.applicationScope.get(), component.foregroundStateManager.get())
            }

            private fun networkMonitor(component: AppComponent): ConnectivityHelper {
                component.connectivityManager.get()
                return ConnectivityHelper()
            }

            private fun encoderCache(component: AppComponent): EncoderCache {
                return EncoderCache()
            }

            private fun mainExecutor(component: AppComponent): Executor {
                return D1.b_2.getMainExecutor(component.appModule.a)
            }

            private fun memoryMonitor(component: AppComponent): MemoryMonitor {
                return MemoryMonitor(
                    component.activityManager.get()
                )
            }

            /**
             * Builds the remote config instance and registers in-app defaults for every key the
             * app reads. Until other values arrive, these defaults are what lookups such as
             * b("animate_gifs_in_local_list") return.
             */
            private fun remoteConfig(component: AppComponent): e7.d_2 {
                val remoteConfig = r6.d_2.c().b(e7.n_2::class.java).c()
                // In-app defaults for the remote config keys
                val defaults = HashMap<String, Any>()
                defaults["paywalls_config_json"] = ""
                defaults["show_share_original_gif"] = false
                defaults["animate_gifs_in_local_list"] = false
                defaults["show_edit_and_convert"] = false
                defaults["save_as_gif_min_sdk"] = 0
                defaults["max_trimmed_video_duration"] = 0L
                defaults["max_selected_images_count"] = 0
                defaults["allow_transparent_selfie_sticker"] = false
                defaults["verify_test_frame"] = false
                // The defaults container is built from a JSONObject of strings, so every default
                // is turned into text first. For example, false becomes "false", 0 becomes "0",
                // and 0L becomes "0".
                val stringDefaults = HashMap<String, String>()
                for ((key, value) in defaults) {
                    // Byte arrays are decoded with the platform default charset instead of
                    // toString(), which would only give an array identity string. None of the
                    // entries above is a ByteArray, so only the toString() path runs for them.
                    if (value is ByteArray) {
                        stringDefaults[key] = String(value)
                        continue
                    }
                    stringDefaults[key] = value.toString()
                }
                val container: com.google.firebase.remoteconfig.internal.a_2
                try {
                    val containerBuilder = com.google.firebase.remoteconfig.internal.a_2.b()
                    containerBuilder.a = JSONObject(stringDefaults as Map<*, *>)
                    container = com.google.firebase.remoteconfig.internal.a_2(
                        containerBuilder.a,
                        containerBuilder.b,
                        containerBuilder.c,
                        containerBuilder.d
                    )
                } catch (e: JSONException) {
                    // If the defaults cannot be turned into JSON, the error is logged and the
                    // instance is returned with no defaults container registered.
                    Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
                    Tasks.forResult<Void?>(null)
                    return remoteConfig
                }
                // Registers the container built above. The task this call returns is not awaited
                // here.
                remoteConfig.e.d(container).onSuccessTask { Tasks.forResult<Void?>(null) }
                return remoteConfig
            }

            private fun giphyRepository(
                component: AppComponent
            ): GiphyRepository {
                return GiphyRepository(component.gifServiceProvider.get())
            }

            /**
             * The crash reporter is passed as its provider through Za.a_2.a, not as a resolved
             * instance.
             */
            private fun videoConverter(component: AppComponent): VideoConverter {
                return VideoConverter(component.encoderCache.get(), Za.a_2.a(component.crashReporter))
            }

            private fun gifServiceProvider(component: AppComponent): RemoteServices {
                return RemoteServices(component.appModule.a)
            }

            /**
             * Takes the entry at index 0 of the configuration's locales. If that entry is null,
             * `!!` turns it into a NullPointerException.
             */
            private fun systemLocale(component: AppComponent): Locale {
                return K1.g_2.a(component.appModule.a.resources.configuration)
                    .a.get(0)!!
            }

            private fun activityManager(component: AppComponent): ActivityManager {
                return component.appModule.a.getSystemService(
                    Context.ACTIVITY_SERVICE
                ) as ActivityManager
            }

            private fun cacheManager(component: AppComponent): CacheDirProvider {
                return CacheDirProvider(component.appModule.a)
            }

            private fun redditRepository(
                component: AppComponent
            ): RedditRepository {
                return RedditRepository(component.gifServiceProvider.get())
            }

            private fun tenorRepository(
                component: AppComponent
            ): TenorRepository {
                return TenorRepository(component.gifServiceProvider.get())
            }

            private fun applicationScope(component: AppComponent): Hb.F_2 {
                return Hb.G_2.a(
                    kb.f_2.a_2.a(
                        MainDispatchers.main(),
                        U_2.a
                    )
                )
            }

            private fun preferenceStore(component: AppComponent): PreferenceStore {
                return PreferenceStore(component.preferences.get())
            }

            private fun settingsStore(component: AppComponent): ThemeManager {
                return ThemeManager(component.appModule.a, component.preferences.get())
            }

            /**
             * The registry handed out is a DownloadQueue backed by the system DownloadManager.
             * DownloadSource receives this same registry through its provider.
             */
            private fun downloadRegistry(
                component: AppComponent
            ): DownloadRegistry {
                return DownloadQueue(component.appModule.a,
                    component.downloadManager.get()
                )
            }

            private fun connectivityManager(
                component: AppComponent
            ): ConnectivityManager {
                return component.appModule.a.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager
            }

            private fun downloadManager(
                component: AppComponent
            ): DownloadManager {
                return component.appModule.a.getSystemService(
                    Context.DOWNLOAD_SERVICE
                ) as DownloadManager
            }

            private fun storageHelper(component: AppComponent): StorageHelper {
                return StorageHelper(component.appModule.a)
            }

            /**
             * The lifecycle comes from the static N_2.k rather than from the application context.
             */
            private fun processLifecycle(component: AppComponent): androidx.lifecycle.z_2 {
                return N_2.k
            }

            /**
             * Both loaders are built on every call, and only one is kept. The remote flag
             * "animate_gifs_in_local_list" decides which. With the in-app default of false, the
             * plain loader without the extra decoder is returned. The flag is read once per call,
             * so a later change does not affect a loader already returned.
             */
            private fun imageLoaderBuilder(
                component: AppComponent
            ): Y3.g_2 {
                val createMessenger = createMessenger(component)
                val build = Y3.f_2.a_2(
                    component.appModule.a
                ).a()
                return if (!component.remoteConfig.get()
                        .b("animate_gifs_in_local_list")
                ) {
                    build
                } else {
                    createMessenger
                }
            }

            private fun foregroundStateManager(
                component: AppComponent
            ): ForegroundStateManager {
                return ForegroundStateManager(
                    component.processLifecycle.get(),
                    component.applicationScope.get(),
                    Mb.r_2.a
                )
            }

            /**
             * A ScheduledThreadPoolExecutor works as a fixed-size pool of its core threads, so at
             * most 7 background threads run at a time. Further tasks wait in its queue.
             */
            private fun backgroundExecutor(
                component: AppComponent
            ): ScheduledExecutorService {
                val scheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(
                    7, BackgroundThreadFactory()
                )
                // The keep-alive time must be positive before core thread timeout is enabled.
                // allowCoreThreadTimeOut(true) throws IllegalArgumentException when the keep-alive
                // time is zero, so these two calls must stay in this order.
                scheduledThreadPoolExecutor.setKeepAliveTime(180L, TimeUnit.SECONDS)
                // Core threads may also stop. After 180 seconds without work the pool can shrink
                // to zero threads, and new threads are started when tasks arrive.
                scheduledThreadPoolExecutor.allowCoreThreadTimeOut(true)
                return scheduledThreadPoolExecutor
            }

            private fun mainHandler(component: AppComponent): Handler {
                return K1.j_2.a(Looper.getMainLooper())
            }

            private fun crashReporter(component: AppComponent): y6.f_2 {
                return y6.f_2.a()
            }

            /**
             * The file name is the package name plus "_preferences", which is the same file
             * PreferenceManager.getDefaultSharedPreferences opens. For example, package "a.b"
             * gives "a.b_preferences". Renaming it would point the app at a new, empty file.
             */
            private fun preferences(component: AppComponent): SharedPreferences {
                return component.appModule.a.getSharedPreferences(
                    component.appModule.a.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE
                )
            }

            /**
             * The helper receives the storage helper, cache directory provider, window manager and
             * media query helper through their providers, next to the values taken from U_2 and
             * Mb.r_2.
             */
            private fun frameRenderer(
                component: AppComponent
            ): MediaStoreHelper {
                return MediaStoreHelper(
                    component.appModule.a,
                    U_2.b,
                    U_2.a,
                    Mb.r_2.a,
                    component.storageHelper.get(),
                    component.cacheManager.get(),
                    component.windowManager.get(),
                    component.frameProvider.get()
                )
            }

            private fun mediaStore(
                component: AppComponent
            ): CameraHandle {
                return CameraHandle(component.appModule.a, component.mainExecutor.get())
            }

            private fun frameProvider(
                component: AppComponent
            ): MediaQueryHelper {
                return MediaQueryHelper(
                    component.appModule.a,
                    component.applicationScope.get(),
                    U_2.b
                )
            }

            private fun windowManager(
                component: AppComponent
            ): WindowManager {
                return component.appModule.a.getSystemService(
                    Context.WINDOW_SERVICE
                ) as WindowManager
            }

            /**
             * Combines the three repositories, passed in the order Reddit, Giphy, Tenor. All three
             * are built over the same RemoteServices provider.
             */
            private fun gifSearchService(
                component: AppComponent
            ): RemoteRepository {
                return RemoteRepository(
                    component.redditRepository.get(),
                    component.giphyRepository.get(),
                    component.tenorRepository.get()
                )
            }
        }
    }
}
