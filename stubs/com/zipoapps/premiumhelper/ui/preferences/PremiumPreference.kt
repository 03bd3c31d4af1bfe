/*
 * Stand-in for the PremiumHelper SDK's settings entry that offers premium: shown while the user
 * has no purchase, it opens the paywall.
 */
package com.zipoapps.premiumhelper.ui.preferences

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.zipoapps.premiumhelper.PremiumHelper

class PremiumPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    override fun onAttachedToHierarchy(preferenceManager: PreferenceManager) {
        super.onAttachedToHierarchy(preferenceManager)
        // In this stub hasActivePurchase stays false outside tests, so the entry always shows,
        // unlike the SDK, where it follows a real purchase.
        isVisible = !PremiumHelper.getInstance().hasActivePurchase()
    }

    override fun onClick() {
        PremiumHelper.getInstance().showPremiumOffering(findActivity(context), SOURCE, -1)
    }

    companion object {
        const val SOURCE = "preferences"

        internal fun findActivity(context: Context): Activity {
            var current = context
            while (current !is Activity) {
                current = (current as ContextWrapper).baseContext
            }
            return current
        }
    }
}
