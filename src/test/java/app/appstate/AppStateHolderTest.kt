package app.appstate

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.robolectric.RuntimeEnvironment
import com.dalvavel.giftovideo.foreground.ForegroundStateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStateHolderTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun newHolder(): AppStateHolder {
        val owner = object : LifecycleOwner {
            override val lifecycle: Lifecycle = LifecycleRegistry(this)
        }
        val scope = CoroutineScope(Dispatchers.Unconfined)
        return AppStateHolder(context, scope, ForegroundStateManager(owner, scope, Dispatchers.Unconfined))
    }

    private fun aliasState() = context.packageManager.getComponentEnabledSetting(AppStateHolder.COMPONENT)

    @Test
    fun completedOnboardingIsKnownAfterARestartAndEnablesTheAlias() {
        val first = newHolder()
        assertTrue(first.isFirstRun)
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState())

        first.completeOnboarding()
        assertFalse(first.isFirstRun)

        assertFalse(newHolder().isFirstRun)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState())
    }

    @Test
    fun withoutOnboardingEveryStartIsAFirstRun() {
        newHolder()
        assertTrue(newHolder().isFirstRun)
    }
}
