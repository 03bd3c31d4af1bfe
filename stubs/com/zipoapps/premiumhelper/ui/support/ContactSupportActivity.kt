/*
 * Stand-in for the PremiumHelper SDK's support screen: the user writes a message, which goes to
 * the app's support address through the email app.
 */
package com.zipoapps.premiumhelper.ui.support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dalvavel.giftovideo.R

class ContactSupportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = requireNotNull(intent.getStringExtra(EXTRA_EMAIL))
        val subject = intent.getStringExtra(EXTRA_SUBJECT)

        val padding = (24 * resources.displayMetrics.density).toInt()
        val message = EditText(this).apply {
            id = R.id.ph_support_message
            setHint(R.string.ph_support_hint)
            minLines = 4
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@ContactSupportActivity).apply {
                setText(R.string.ph_support_title)
                textSize = 24f
            })
            addView(message)
            addView(Button(this@ContactSupportActivity).apply {
                id = R.id.ph_support_send
                setText(R.string.ph_support_send)
                setOnClickListener { send(email, subject, message.text.toString()) }
            })
        })
    }

    private fun send(email: String, subject: String?, text: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, subject ?: getString(R.string.ph_support_subject, getString(R.string.app_name)))
            putExtra(Intent.EXTRA_TEXT, text)
        }
        try {
            startActivity(intent)
            finish()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.ph_support_no_email_app, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val EXTRA_EMAIL = "email"
        private const val EXTRA_SUBJECT = "subject"

        fun start(context: Context, email: String, subject: String?) {
            context.startActivity(
                Intent(context, ContactSupportActivity::class.java)
                    .putExtra(EXTRA_EMAIL, email)
                    .putExtra(EXTRA_SUBJECT, subject)
            )
        }
    }
}
