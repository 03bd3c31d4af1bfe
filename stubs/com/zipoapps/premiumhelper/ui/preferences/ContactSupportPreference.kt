/*
 * Stand-in for the PremiumHelper SDK's settings entry that contacts support: it opens the support
 * screen for the address that the preference names (app:support_email).
 */
package com.zipoapps.premiumhelper.ui.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.dalvavel.giftovideo.R
import com.zipoapps.premiumhelper.ui.support.ContactSupportActivity

class ContactSupportPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    private val email: String

    init {
        val values = context.obtainStyledAttributes(attrs, R.styleable.ContactSupportPreference)
        email = requireNotNull(values.getString(R.styleable.ContactSupportPreference_support_email))
        values.recycle()
    }

    override fun onClick() {
        ContactSupportActivity.start(context, email, null)
    }
}
