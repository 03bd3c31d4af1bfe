/*
 * Stand-in for the PremiumHelper SDK's settings entry that asks for a rating: it shows the rate
 * prompt.
 */
package com.zipoapps.premiumhelper.ui.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import com.zipoapps.premiumhelper.PremiumHelper

class RateUsPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    override fun onClick() {
        val activity = PremiumPreference.findActivity(context) as FragmentActivity
        PremiumHelper.getInstance().showRateDialog(activity.supportFragmentManager, -1, PremiumPreference.SOURCE, null)
    }
}
