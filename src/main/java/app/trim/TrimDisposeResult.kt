package app.trim

import androidx.compose.runtime.DisposableEffectResult
import com.dalvavel.giftovideo.ui.trim.TrimVideoFragment

/**
 * When the trim screen leaves composition, the home screen is no longer marked as loading.
 */
class TrimDisposeResult(private val fragment: TrimVideoFragment) : DisposableEffectResult {
    override fun dispose() {
        fragment.homeViewModel.isLoading.value = false
    }
}
