package premium

import android.app.Activity
import com.zipoapps.premiumhelper.PremiumHelper

/**
 * Opens the premium offer (the paywall) for a purchase started from [source].
 */
object PremiumOffering {

    @JvmStatic
    fun show(activity: Activity, source: String, theme: Int) {
        PremiumHelper.getInstance().showPremiumOffering(activity, source, theme)
    }
}
