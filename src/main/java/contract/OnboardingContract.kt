package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Starts OnboardingActivity with the intent HomeActivity builds for it (the activity and its
 * show_only_purchase_screen extra). Onboarding sets no result: what it has done is kept in
 * AppStateHolder, so its return carries nothing.
 */
class OnboardingContract : ActivityResultContract<Intent, Unit>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}
