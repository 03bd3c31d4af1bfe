/*
 * Stand-in for the PremiumHelper SDK's paywall: it shows the premium offer and its buy button,
 * and can't grant anything, as no billing is connected. Closing it returns to the app.
 */
package com.zipoapps.premiumhelper.ui.paywall

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalvavel.giftovideo.R
import com.zipoapps.premiumhelper.PremiumHelper

class PaywallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = intent.getIntExtra(EXTRA_THEME, -1)
        if (theme != -1) setTheme(theme)
        super.onCreate(savedInstanceState)

        val padding = (24 * resources.displayMetrics.density).toInt()
        val status = TextView(this).apply { id = R.id.ph_paywall_status }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@PaywallActivity).apply {
                setText(R.string.ph_paywall_title)
                textSize = 24f
            })
            addView(TextView(this@PaywallActivity).apply { setText(R.string.ph_paywall_message) })
            addView(Button(this@PaywallActivity).apply {
                id = R.id.ph_paywall_buy
                setText(R.string.ph_paywall_buy)
                setOnClickListener {
                    // The answer tells whether premium was bought; here it never is.
                    val helper = PremiumHelper.getInstance()
                    // In this stub purchase always answers false, so a tap only shows the
                    // unavailable message and finish is never reached; the SDK's paywall buys
                    // through store billing.
                    if (helper.purchase(PREMIUM_SKU)) {
                        finish()
                    } else {
                        status.setText(R.string.ph_purchase_unavailable)
                    }
                }
            })
            addView(status)
            addView(Button(this@PaywallActivity).apply {
                id = R.id.ph_paywall_close
                setText(R.string.ph_paywall_close)
                setOnClickListener { finish() }
            })
        })
    }

    companion object {
        const val EXTRA_SOURCE = "source"
        const val EXTRA_THEME = "theme"
        private const val PREMIUM_SKU = "premium"
    }
}
