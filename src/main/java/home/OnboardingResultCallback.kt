package home

import androidx.activity.result.ActivityResultCallback
import com.dalvavel.giftovideo.ui.home.HomeActivity

/**
 * Runs when onboarding returns to a HomeActivity that is still there. Once onboarding is complete
 * the activity is created again, so it leaves the first-run path for the home screen.
 */
class OnboardingResultCallback(private val activity: HomeActivity) : ActivityResultCallback<Unit> {

    override fun onActivityResult(result: Unit) {
        if (!activity.appStateHolder.isFirstRun) {
            activity.recreate()
        }
    }
}
