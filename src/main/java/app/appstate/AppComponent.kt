/*
 * Builds the app's process-wide objects and hands them out. Each field holds a Provider tagged
 * with an integer id and wrapped by DoubleCheck. The nested Provider.get() turns that id into a
 * call to one private factory in its companion. Each factory takes the component and pulls its
 * dependencies from the component's other fields, so the first get() on any field builds its whole
 * dependency chain and caches every object along the way. No factory runs while the component is
 * being constructed, so the order of field declarations has no effect on what gets built first.
 * injectApp copies three of these objects into the App, and createViewModelComponent passes the
 * component on to a child builder.
 */
package app.appstate

import android.content.res.Configuration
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
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.core.os.HandlerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.camera.CameraHandle
import config.FirebaseRemoteConfigHolder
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
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.google.common.collect.ImmutableSet
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.DoubleCheck
import android.graphics.Bitmap
import android.util.LruCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONException
import org.json.JSONObject

/**
 * Provider.get() casts each factory result to T without a check. This is only right when the id
 * given to a Provider matches the type of the field it backs. If they differ, the error shows up
 * as a ClassCastException where the caller uses the value.
 */
@Suppress("UNCHECKED_CAST")
class AppComponent(@JvmField val appModule: ApplicationContextModule) : ComponentBase() {

    /**
     * Refers to this same object and is handed to the child builder in createViewModelComponent.
     */
    @JvmField
    val self: AppComponent = this

    /**
     * Every field below follows one pattern: DoubleCheck.provider keeps the first value the
     * wrapped Provider returns, so each get() on a field yields one instance for the life of this
     * component. The id passed in must be the constant matching the field's type.
     */
    @JvmField
    val applicationScope: javax.inject.Provider<CoroutineScope> = DoubleCheck.provider(Provider(this, Provider.APPLICATION_SCOPE))
    @JvmField
    val processLifecycle: javax.inject.Provider<LifecycleOwner> =
        DoubleCheck.provider(Provider(this, Provider.APP_LIFECYCLE))
    @JvmField
    val foregroundStateManager: javax.inject.Provider<ForegroundStateManager> =
        DoubleCheck.provider(Provider(this, Provider.FOREGROUND_STATE_MANAGER))

    /**
     * Resolving this also builds the application scope and the foreground state manager, and
     * through the latter the process lifecycle.
     */
    @JvmField
    val appState: javax.inject.Provider<AppStateHolder> = DoubleCheck.provider(Provider(this, Provider.APP_STATE))
    /**
     * A single instance that the theme manager and the preference store both receive.
     */
    @JvmField
    val preferences: javax.inject.Provider<SharedPreferences> = DoubleCheck.provider(Provider(this, Provider.PREFERENCES))
    @JvmField
    val themeManager: javax.inject.Provider<ThemeManager> = DoubleCheck.provider(Provider(this, Provider.THEME_MANAGER))
    @JvmField
    val firebaseRemoteConfigHolder: javax.inject.Provider<FirebaseRemoteConfigHolder> = DoubleCheck.provider(Provider(this, Provider.FIREBASE_REMOTE_CONFIG_HOLDER))
    /**
     * Shared with the camera handle, which receives this same executor.
     */
    @JvmField
    val mainExecutor: javax.inject.Provider<Executor> = DoubleCheck.provider(Provider(this, Provider.MAIN_EXECUTOR))
    @JvmField
    val cameraHandle: javax.inject.Provider<CameraHandle> = DoubleCheck.provider(Provider(this, Provider.CAMERA_HANDLE))
    @JvmField
    val crashReporter: javax.inject.Provider<FirebaseCrashlytics> = DoubleCheck.provider(Provider(this, Provider.CRASH_REPORTER))

    /**
     * Built on top of downloadRegistry, so both hand out access to the same DownloadQueue.
     */
    @JvmField
    val downloadSource: javax.inject.Provider<DownloadSource> = DoubleCheck.provider(Provider(this, Provider.DOWNLOAD_SOURCE))
    @JvmField
    val downloadRegistry: javax.inject.Provider<DownloadRegistry> =
        DoubleCheck.provider(Provider(this, Provider.DOWNLOAD_REGISTRY))

    @JvmField
    val downloadManager: javax.inject.Provider<DownloadManager> = DoubleCheck.provider(Provider(this, Provider.DOWNLOAD_MANAGER))
    @JvmField
    val backgroundExecutor: javax.inject.Provider<ScheduledExecutorService> =
        DoubleCheck.provider(Provider(this, Provider.BACKGROUND_EXECUTOR))
    @JvmField
    val mainHandler: javax.inject.Provider<Handler> = DoubleCheck.provider(Provider(this, Provider.MAIN_HANDLER))

    @JvmField
    val cacheManager: javax.inject.Provider<CacheDirProvider> =
        DoubleCheck.provider(Provider(this, Provider.CACHE_MANAGER))
    @JvmField
    val mediaStoreHelper: javax.inject.Provider<MediaStoreHelper> =
        DoubleCheck.provider(Provider(this, Provider.MEDIA_STORE_HELPER))
    @JvmField
    val storageHelper: javax.inject.Provider<StorageHelper> = DoubleCheck.provider(Provider(this, Provider.STORAGE_HELPER))
    @JvmField
    val windowManager: javax.inject.Provider<WindowManager> = DoubleCheck.provider(Provider(this, Provider.WINDOW_MANAGER))
    @JvmField
    val mediaQueryHelper: javax.inject.Provider<MediaQueryHelper> = DoubleCheck.provider(Provider(this, Provider.MEDIA_QUERY_HELPER))

    @JvmField
    val networkMonitor: javax.inject.Provider<ConnectivityHelper> =
        DoubleCheck.provider(Provider(this, Provider.NETWORK_MONITOR))
    @JvmField
    val connectivityManager: javax.inject.Provider<ConnectivityManager> =
        DoubleCheck.provider(Provider(this, Provider.CONNECTIVITY_MANAGER))

    /**
     * imageLoader's factory reads this field, so the first request for an image loader also
     * installs the in-app defaults.
     */
    @JvmField
    val remoteConfig: javax.inject.Provider<FirebaseRemoteConfig> =
        DoubleCheck.provider(Provider(this, Provider.REMOTE_CONFIG))
    /**
     * The loader is chosen once and then cached, so a later change to animate_gifs_in_local_list
     * does not swap the loader for this component.
     */
    @JvmField
    val imageLoader: javax.inject.Provider<ImageLoader> =
        DoubleCheck.provider(Provider(this, Provider.IMAGE_LOADER))

    @JvmField
    val preferenceStore: javax.inject.Provider<PreferenceStore> =
        DoubleCheck.provider(Provider(this, Provider.PREFERENCE_STORE))

    @JvmField
    val videoConverter: javax.inject.Provider<VideoConverter> =
        DoubleCheck.provider(Provider(this, Provider.VIDEO_CONVERTER))

    @JvmField
    val memoryMonitor: javax.inject.Provider<MemoryMonitor> =
        DoubleCheck.provider(Provider(this, Provider.MEMORY_MONITOR))
    @JvmField
    val activityManager: javax.inject.Provider<ActivityManager> =
        DoubleCheck.provider(Provider(this, Provider.ACTIVITY_MANAGER))

    /**
     * Worked trace: get() runs Provider id 28, then gifSearchService(component), then
     * redditRepository.get(). That call builds one RemoteServices through gifServiceProvider. The
     * giphy and tenor repositories then receive that same cached RemoteServices.
     */
    @JvmField
    val gifSearchService: javax.inject.Provider<RemoteRepository> =
        DoubleCheck.provider(Provider(this, Provider.GIF_SEARCH_SERVICE))
    @JvmField
    val redditRepository: javax.inject.Provider<RedditRepository> =
        DoubleCheck.provider(Provider(this, Provider.REDDIT_REPOSITORY))
    @JvmField
    val giphyRepository: javax.inject.Provider<GiphyRepository> =
        DoubleCheck.provider(Provider(this, Provider.GIPHY_REPOSITORY))
    @JvmField
    val tenorRepository: javax.inject.Provider<TenorRepository> =
        DoubleCheck.provider(Provider(this, Provider.TENOR_REPOSITORY))
    @JvmField
    val gifServiceProvider: javax.inject.Provider<RemoteServices> =
        DoubleCheck.provider(Provider(this, Provider.GIF_SERVICE_PROVIDER))
    /**
     * Captured on first use, so a later change of the system locale is not reflected in this
     * value.
     */
    @JvmField
    val systemLocale: javax.inject.Provider<Locale> =
        DoubleCheck.provider(Provider(this, Provider.SYSTEM_LOCALE))

    /**
     * Unlike the other factories, this one ignores the component. The DoubleCheck wrapper still
     * gives one cache per component.
     */
    val bitmapCache: javax.inject.Provider<LruCache<String, Bitmap>> =
        DoubleCheck.provider(Provider(this, Provider.BITMAP_CACHE))

    companion object {
        /**
         * Builds an image loader whose GIF decoder depends on the SDK level.
         */
        @JvmStatic
        fun createGifImageLoader(component: AppComponent): ImageLoader {
            val imageLoaderBuilder = ImageLoader.Builder(component.appModule.context)
            val componentsBuilder = ComponentRegistry.Builder()
            // API 28 (P) and later decode animated images through the platform ImageDecoder. Older
            // versions use Coil's own GifDecoder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                componentsBuilder.add(ImageDecoderDecoder.Factory())
            } else {
                componentsBuilder.add(GifDecoder.Factory())
            }
            // The registry holding the one chosen decoder factory is attached before the loader is
            // built. Without it, the loader has no animated-image decoder.
            imageLoaderBuilder.components(componentsBuilder.build())
            return imageLoaderBuilder.build()
        }
    }

    override fun getWorkConfiguration(): ImmutableSet<Boolean> {
        // Always an empty set, so no flags are reported.
        return ImmutableSet.of()
    }

    override fun injectApp(app: App) {
        // appState is resolved first, and its factory already resolves applicationScope. The scope
        // assigned on the next line is therefore the same instance the AppStateHolder received.
        // Resolving the theme manager afterwards also resolves the shared preferences.
        app.appState = appState.get()
        app.applicationScope = applicationScope.get()
        app.themeHandle = themeManager.get()
    }

    override fun createViewModelComponent(): ActivityRetainedComponentBuilder {
        // Each call returns a new builder. Every builder holds this component, so what it builds
        // resolves app-wide objects from the same cached providers.
        return ActivityRetainedComponent.Builder(self)
    }

    /**
     * One class serves all 35 bindings, and providerId picks the factory. It keeps no cache of its
     * own; caching comes only from the DoubleCheck wrapper. An unwrapped Provider therefore builds
     * a fresh object on every get().
     */
    class Provider<T>(@JvmField val component: AppComponent, @JvmField val providerId: Int) :
        javax.inject.Provider<T> {
        override fun get(): T {
            // An id with no branch throws an AssertionError that carries the id. For example,
            // Provider(component, 35) fails on its first get().
            return when (this.providerId) {
                APP_STATE -> appState(component) as T
                APPLICATION_SCOPE -> applicationScope(component) as T
                FOREGROUND_STATE_MANAGER -> foregroundStateManager(component) as T
                APP_LIFECYCLE -> processLifecycle(component) as T
                THEME_MANAGER -> themeManager(component) as T
                PREFERENCES -> preferences(component) as T
                FIREBASE_REMOTE_CONFIG_HOLDER -> firebaseRemoteConfigHolder(component) as T
                MAIN_EXECUTOR -> mainExecutor(component) as T
                CAMERA_HANDLE -> cameraHandle(component) as T
                CRASH_REPORTER -> crashReporter(component) as T
                DOWNLOAD_SOURCE -> downloadSource(component) as T
                DOWNLOAD_REGISTRY -> downloadRegistry(component) as T
                DOWNLOAD_MANAGER -> downloadManager(component) as T
                BACKGROUND_EXECUTOR -> backgroundExecutor(component) as T
                MAIN_HANDLER -> mainHandler(component) as T
                CACHE_MANAGER -> cacheManager(component) as T
                MEDIA_STORE_HELPER -> mediaStoreHelper(component) as T
                STORAGE_HELPER -> storageHelper(component) as T
                WINDOW_MANAGER -> windowManager(component) as T
                MEDIA_QUERY_HELPER -> mediaQueryHelper(component) as T
                NETWORK_MONITOR -> networkMonitor(component) as T
                CONNECTIVITY_MANAGER -> connectivityManager(component) as T
                REMOTE_CONFIG -> remoteConfig(component) as T
                IMAGE_LOADER -> imageLoader(component) as T
                PREFERENCE_STORE -> preferenceStore(component) as T
                VIDEO_CONVERTER -> videoConverter(component) as T
                MEMORY_MONITOR -> memoryMonitor(component) as T
                ACTIVITY_MANAGER -> activityManager(component) as T
                GIF_SEARCH_SERVICE -> gifSearchService(component) as T
                REDDIT_REPOSITORY -> redditRepository(component) as T
                GIPHY_REPOSITORY -> giphyRepository(component) as T
                TENOR_REPOSITORY -> tenorRepository(component) as T
                GIF_SERVICE_PROVIDER -> gifServiceProvider(component) as T
                SYSTEM_LOCALE -> systemLocale(component) as T
                BITMAP_CACHE -> bitmapCache() as T
                else -> throw AssertionError(this.providerId)
            }
        }

        /**
         * Ids run from 0 to 34 with no gaps and must stay unique. Two constants sharing a value
         * would make one factory unreachable. The order of the branches in get() does not need to
         * follow these values.
         */
        companion object {
            const val APP_STATE = 0
            const val APPLICATION_SCOPE = 1
            const val FOREGROUND_STATE_MANAGER = 2
            const val APP_LIFECYCLE = 3
            const val THEME_MANAGER = 4
            const val PREFERENCES = 5
            const val FIREBASE_REMOTE_CONFIG_HOLDER = 6
            const val MAIN_EXECUTOR = 7
            const val CAMERA_HANDLE = 8
            const val CRASH_REPORTER = 9
            const val DOWNLOAD_SOURCE = 10
            const val DOWNLOAD_REGISTRY = 11
            const val DOWNLOAD_MANAGER = 12
            const val BACKGROUND_EXECUTOR = 13
            const val MAIN_HANDLER = 14
            const val CACHE_MANAGER = 15
            const val MEDIA_STORE_HELPER = 16
            const val STORAGE_HELPER = 17
            const val WINDOW_MANAGER = 18
            const val MEDIA_QUERY_HELPER = 19
            const val NETWORK_MONITOR = 20
            const val CONNECTIVITY_MANAGER = 21
            const val IMAGE_LOADER = 22
            const val REMOTE_CONFIG = 23
            const val PREFERENCE_STORE = 24
            const val VIDEO_CONVERTER = 25
            const val MEMORY_MONITOR = 26
            const val ACTIVITY_MANAGER = 27
            const val GIF_SEARCH_SERVICE = 28
            const val REDDIT_REPOSITORY = 29
            const val GIF_SERVICE_PROVIDER = 30
            const val GIPHY_REPOSITORY = 31
            const val TENOR_REPOSITORY = 32
            const val SYSTEM_LOCALE = 33
            const val BITMAP_CACHE = 34

            /** The edit preview's frames, up to an eighth of the heap, counted in bytes. */
            private fun bitmapCache(): LruCache<String, Bitmap> =
                object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
                    // Entries are weighed by their pixel byte count, which keeps their size in the
                    // same unit as maxSize.
                    override fun sizeOf(key: String, value: Bitmap) = value.byteCount
                }

            private fun downloadSource(component: AppComponent): DownloadSource {
                return DownloadSource(component.downloadRegistry.get())
            }

            private fun appState(component: AppComponent): AppStateHolder {
                return AppStateHolder(component.appModule.context, component.applicationScope.get(), component.foregroundStateManager.get())
            }

            private fun networkMonitor(component: AppComponent): ConnectivityHelper {
                // The connectivity manager is resolved and cached here even though the result is
                // not passed on.
                component.connectivityManager.get()
                return ConnectivityHelper()
            }

            private fun firebaseRemoteConfigHolder(component: AppComponent): FirebaseRemoteConfigHolder {
                return FirebaseRemoteConfigHolder()
            }

            private fun mainExecutor(component: AppComponent): Executor {
                // The executor runs tasks on the main thread of the application context.
                return ContextCompat.getMainExecutor(component.appModule.context)
            }

            private fun memoryMonitor(component: AppComponent): MemoryMonitor {
                return MemoryMonitor(
                    component.activityManager.get()
                )
            }

            private fun remoteConfig(component: AppComponent): FirebaseRemoteConfig {
                // getInstance() returns the default Firebase app's shared instance, so the in-app
                // defaults below are written into that shared object.
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                // In-app defaults for the remote config keys
                val defaults = HashMap<String, Any>()
                // These values have mixed types, and the loop below turns every one into a string.
                // Remote config's typed getters read them back, for example getBoolean on "false".
                defaults["paywalls_config_json"] = ""
                defaults["show_share_original_gif"] = false
                defaults["animate_gifs_in_local_list"] = false
                defaults["show_edit_and_convert"] = false
                defaults["save_as_gif_min_sdk"] = 0
                defaults["max_trimmed_video_duration"] = 0L
                defaults["max_selected_images_count"] = 0
                defaults["allow_transparent_selfie_sticker"] = false
                defaults["verify_test_frame"] = false
                val stringDefaults = HashMap<String, String>()
                // A ByteArray is decoded as text with the platform default charset. Any other
                // value uses toString, so 0L becomes "0" and false becomes "false". None of the
                // current defaults is a ByteArray.
                for ((key, value) in defaults) {
                    if (value is ByteArray) {
                        stringDefaults[key] = String(value)
                        continue
                    }
                    stringDefaults[key] = value.toString()
                }
                val container: ConfigContainer
                try {
                    val containerBuilder = ConfigContainer.newBuilder()
                    // The string map becomes the container's JSON, and the builder's other fields
                    // are copied into the container unchanged.
                    containerBuilder.configsJson = JSONObject(stringDefaults as Map<*, *>)
                    container = ConfigContainer(
                        containerBuilder.configsJson,
                        containerBuilder.fetchTime,
                        containerBuilder.abtExperiments,
                        containerBuilder.personalizationMetadata
                    )
                } catch (e: JSONException) {
                    // On a JSONException only a log entry is written, and the instance is returned
                    // without in-app defaults.
                    Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
                    Tasks.forResult<Void?>(null)
                    return remoteConfig
                }
                // put stores the container in the defaults cache and returns a Task. That task is
                // not awaited here.
                remoteConfig.defaultConfigsCache.put(container).onSuccessTask { Tasks.forResult<Void?>(null) }
                return remoteConfig
            }

            private fun giphyRepository(
                component: AppComponent
            ): GiphyRepository {
                return GiphyRepository(component.gifServiceProvider.get())
            }

            /**
             * The crash reporter is passed as its provider through DoubleCheck.lazy, not as a resolved
             * instance.
             */
            private fun videoConverter(component: AppComponent): VideoConverter {
                // Through DoubleCheck.lazy, FirebaseCrashlytics.getInstance() runs only when the
                // converter first calls get() on it. The lazy then keeps that single instance.
                return VideoConverter(component.firebaseRemoteConfigHolder.get(), DoubleCheck.lazy(component.crashReporter))
            }

            private fun gifServiceProvider(component: AppComponent): RemoteServices {
                return RemoteServices(component.appModule.context)
            }

            private fun systemLocale(component: AppComponent): Locale {
                // Takes the first entry of the configuration's locale list. If there is no entry
                // at index 0, the !! throws a NullPointerException.
                return ConfigurationCompat.getLocales(component.appModule.context.resources.configuration)
                    .get(0)!!
            }

            private fun activityManager(component: AppComponent): ActivityManager {
                // getSystemService takes a string key, so the result has to be cast. The same
                // applies to the connectivity, download and window services below.
                return component.appModule.context.getSystemService(
                    Context.ACTIVITY_SERVICE
                ) as ActivityManager
            }

            private fun cacheManager(component: AppComponent): CacheDirProvider {
                return CacheDirProvider(component.appModule.context)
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

            /**
             * If main() returns a dispatcher, Dispatchers.Default replaces it, because in a
             * context sum a later element with the same key wins. CoroutineScope adds a Job when
             * the context carries none.
             */
            private fun applicationScope(component: AppComponent): CoroutineScope {
                return CoroutineScope(
                    MainDispatchers.main().plus(
                        Dispatchers.Default
                    )
                )
            }

            private fun preferenceStore(component: AppComponent): PreferenceStore {
                return PreferenceStore(component.preferences.get())
            }

            private fun themeManager(component: AppComponent): ThemeManager {
                return ThemeManager(component.appModule.context, component.preferences.get())
            }

            private fun downloadRegistry(
                component: AppComponent
            ): DownloadRegistry {
                // DownloadRegistry is served by a DownloadQueue backed by the system
                // DownloadManager. Anything asking for DownloadRegistry or DownloadSource ends up
                // with this one queue.
                return DownloadQueue(component.appModule.context,
                    component.downloadManager.get()
                )
            }

            private fun connectivityManager(
                component: AppComponent
            ): ConnectivityManager {
                return component.appModule.context.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager
            }

            private fun downloadManager(
                component: AppComponent
            ): DownloadManager {
                return component.appModule.context.getSystemService(
                    Context.DOWNLOAD_SERVICE
                ) as DownloadManager
            }

            private fun storageHelper(component: AppComponent): StorageHelper {
                return StorageHelper(component.appModule.context)
            }

            /**
             * The lifecycle comes from the static ProcessLifecycleOwner rather than from the application context.
             */
            private fun processLifecycle(component: AppComponent): LifecycleOwner {
                return ProcessLifecycleOwner.get()
            }

            private fun imageLoader(
                component: AppComponent
            ): ImageLoader {
                // Both loaders are built before the flag is read, and the one not chosen is
                // dropped. With the in-app default of false, the plain loader without a GIF
                // decoder is returned.
                val gifImageLoader = createGifImageLoader(component)
                val plainImageLoader = ImageLoader.Builder(
                    component.appModule.context
                ).build()
                return if (!component.remoteConfig.get()
                        .getBoolean("animate_gifs_in_local_list")
                ) {
                    plainImageLoader
                } else {
                    gifImageLoader
                }
            }

            private fun foregroundStateManager(
                component: AppComponent
            ): ForegroundStateManager {
                // Receives the same applicationScope instance as AppStateHolder, plus
                // Dispatchers.Main passed in separately.
                return ForegroundStateManager(
                    component.processLifecycle.get(),
                    component.applicationScope.get(),
                    Dispatchers.Main
                )
            }

            private fun backgroundExecutor(
                component: AppComponent
            ): ScheduledExecutorService {
                // A ScheduledThreadPoolExecutor runs on its core size, so at most seven tasks run
                // at once. Threads come from BackgroundThreadFactory.
                val scheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(
                    7, BackgroundThreadFactory()
                )
                // Together with allowCoreThreadTimeOut, any idle thread ends after 180 seconds,
                // core threads included. An idle pool can shrink to zero, and new threads start
                // when work arrives.
                scheduledThreadPoolExecutor.setKeepAliveTime(180L, TimeUnit.SECONDS)
                scheduledThreadPoolExecutor.allowCoreThreadTimeOut(true)
                return scheduledThreadPoolExecutor
            }

            private fun mainHandler(component: AppComponent): Handler {
                // Messages on an async handler are not held back by the main looper's sync
                // barriers.
                return HandlerCompat.createAsync(Looper.getMainLooper())
            }

            private fun crashReporter(component: AppComponent): FirebaseCrashlytics {
                return FirebaseCrashlytics.getInstance()
            }

            private fun preferences(component: AppComponent): SharedPreferences {
                // Uses the package name plus "_preferences" in private mode. This matches the file
                // name PreferenceManager uses for default preferences.
                return component.appModule.context.getSharedPreferences(
                    component.appModule.context.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE
                )
            }

            /**
             * The helper receives the storage helper, cache directory provider, window manager and
             * media query helper through their providers, next to the dispatchers IO, Default and
             * Dispatchers.Main.
             */
            private fun mediaStoreHelper(
                component: AppComponent
            ): MediaStoreHelper {
                // The four helpers are resolved here with get(). Building this helper therefore
                // also builds the storage helper, the cache dir provider, the window manager and
                // the media query helper, and through the last one the application scope.
                return MediaStoreHelper(
                    component.appModule.context,
                    Dispatchers.IO,
                    Dispatchers.Default,
                    Dispatchers.Main,
                    component.storageHelper.get(),
                    component.cacheManager.get(),
                    component.windowManager.get(),
                    component.mediaQueryHelper.get()
                )
            }

            private fun cameraHandle(
                component: AppComponent
            ): CameraHandle {
                // Receives the shared main-thread executor, so the camera handle's callbacks are
                // tied to the main thread.
                return CameraHandle(component.appModule.context, component.mainExecutor.get())
            }

            private fun mediaQueryHelper(
                component: AppComponent
            ): MediaQueryHelper {
                // Shares the application scope with AppStateHolder and ForegroundStateManager, and
                // does its work with Dispatchers.IO.
                return MediaQueryHelper(
                    component.appModule.context,
                    component.applicationScope.get(),
                    Dispatchers.IO
                )
            }

            private fun windowManager(
                component: AppComponent
            ): WindowManager {
                return component.appModule.context.getSystemService(
                    Context.WINDOW_SERVICE
                ) as WindowManager
            }

            private fun gifSearchService(
                component: AppComponent
            ): RemoteRepository {
                // The three repositories come from their own cached providers and share one
                // RemoteServices.
                return RemoteRepository(
                    component.redditRepository.get(),
                    component.giphyRepository.get(),
                    component.tenorRepository.get()
                )
            }
        }
    }
}
