package com.dalvavel.giftovideo.ui.select

import android.app.Application
import android.content.Context
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.media3.exoplayer.ExoPlayer
import app.appstate.AppStateHolder
import app.appstate.CacheDirProvider
import app.appstate.StorageHelper
import app.media.MediaQueryHelper
import app.media.MediaStoreHelper
import app.selector.ImagesSelectorComponent
import app.selector.VideoSelectorComponent
import app.trim.TrimVideoComponent
import com.dalvavel.giftovideo.foreground.ForegroundStateManager
import com.dalvavel.giftovideo.ui.home.HomeViewModel
import com.dalvavel.giftovideo.ui.trim.TrimVideoViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.EncoderCache
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import javax.inject.Provider

/**
 * Stands in for the app's Hilt graph while the home screen is not in the build: the application
 * and activity components that the pickers' and the trim screen's Hilt bases ask for, and their
 * view models built as ViewModelComponentImpl builds them.
 */
class SelectorTestApp : Application(), GeneratedComponentManager<Any> {
    private val component = object : FragmentGetContextFix.FragmentGetContextFixEntryPoint, GeneratedComponent {
        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
    }

    override fun generatedComponent(): Any = component
}

class SelectorTestActivity : FragmentActivity(), GeneratedComponentManager<Any> {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val mediaStoreHelper: MediaStoreHelper by lazy {
        MediaStoreHelper(
            applicationContext,
            Dispatchers.IO,
            Dispatchers.Default,
            Dispatchers.Main,
            StorageHelper(applicationContext),
            CacheDirProvider(applicationContext),
            getSystemService(Context.WINDOW_SERVICE) as WindowManager,
            MediaQueryHelper(applicationContext, scope, Dispatchers.IO),
        )
    }

    private fun viewModels(handle: SavedStateHandle): Map<String, Provider<ViewModel>> = mapOf(
        ImagesSelectorViewModel::class.java.name to Provider { ImagesSelectorViewModel(mediaStoreHelper, EncoderCache()) },
        VideoSelectorViewModel::class.java.name to Provider {
            VideoSelectorViewModel(mediaStoreHelper) { FirebaseCrashlytics.getInstance() }
        },
        TrimVideoViewModel::class.java.name to Provider {
            TrimVideoViewModel(
                handle,
                ExoPlayer.Builder(applicationContext).build(),
                mediaStoreHelper,
                Dispatchers.Default,
                Dispatchers.Main,
                { FirebaseCrashlytics.getInstance() },
                EncoderCache(),
            )
        },
    )

    private inner class ViewModelBuilder : ViewModelComponentBuilder {
        private var handle = SavedStateHandle()
        override fun savedStateHandle(handle: SavedStateHandle) = apply { this.handle = handle }
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this
        override fun build(): ViewModelComponent =
            object : ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
                override fun getHiltViewModelMap() = viewModels(handle)
                override fun getHiltViewModelAssistedMap(): Map<String, Any> = emptyMap()
            }
    }

    private interface TestFragmentComponent : FragmentComponent, GeneratedComponent, DefaultViewModelFactories.FragmentEntryPoint,
        ImagesSelectorComponent, VideoSelectorComponent, TrimVideoComponent

    private val component = object : FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            override fun fragment(fragment: Fragment) = this
            override fun build(): FragmentComponent = object : TestFragmentComponent {
                override fun getHiltInternalFactoryFactory() =
                    DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModels(SavedStateHandle()).keys, ViewModelBuilder())
            }
        }
    }

    override fun generatedComponent(): Any = component

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            initializer {
                HomeViewModel(AppStateHolder(applicationContext, scope, ForegroundStateManager(this@SelectorTestActivity, scope, Dispatchers.Main)))
            }
        }
}
