package firebase

import androidx.annotation.StringRes
import com.dalvavel.giftovideo.R

/**
 * The text of the onboarding purchase screen's buy button, as remote config names it by [key].
 */
enum class FirebaseButtonText(val key: String, @StringRes val textResId: Int) {
    CONTINUE("continue", R.string.purchase_button_continue),
    START_TRIAL("start_trial", R.string.purchase_button_start_trial),
    SUBSCRIBE("subscribe", R.string.purchase_button_subscribe)
}
