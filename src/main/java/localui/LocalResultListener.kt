/*
 * Handles an activity result by deleting the media whose id the view model holds as pending, and
 * does so only when the result is RESULT_OK.
 */
package localui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.dalvavel.giftovideo.ui.home.local.LocalFragment
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LocalResultListener(private val fragment: LocalFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val localViewModel = fragment.localViewModel
            val pendingItemId = localViewModel.pendingDeleteId
            if (pendingItemId != null) {
                // The id is cleared before the coroutine launches, so a repeated OK result sees
                // null and starts no second delete.
                localViewModel.pendingDeleteId = null
                localViewModel.viewModelScope.launch { localViewModel.deleteMedia(pendingItemId.toLong()) }
            }
        }
    }
}
