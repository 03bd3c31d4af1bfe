/*
 * Stand-in for the PremiumHelper SDK's rate prompt: asks the user to rate the app and opens its
 * store page on "Rate".
 */
package com.zipoapps.premiumhelper.ui.rate

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dalvavel.giftovideo.R

class RateDialog : DialogFragment() {

    private var onComplete: ((Boolean) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val theme = requireArguments().getInt(ARG_THEME, -1)
        val builder = if (theme == -1) {
            AlertDialog.Builder(requireContext())
        } else {
            AlertDialog.Builder(requireContext(), theme)
        }
        return builder
            .setTitle(R.string.ph_rate_title)
            .setMessage(R.string.ph_rate_message)
            .setPositiveButton(R.string.ph_rate_positive) { _, _ ->
                openStorePage(requireContext())
                onComplete?.invoke(true)
            }
            .setNegativeButton(R.string.ph_rate_later) { _, _ ->
                onComplete?.invoke(false)
            }
            .create()
    }

    companion object {
        private const val TAG = "premium_helper_rate_dialog"
        private const val ARG_THEME = "theme"
        private const val ARG_SOURCE = "source"

        fun show(fragmentManager: FragmentManager, theme: Int, source: String, onComplete: ((Boolean) -> Unit)?) {
            // One prompt at a time.
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            RateDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_THEME, theme)
                    putString(ARG_SOURCE, source)
                }
                this.onComplete = onComplete
            }.show(fragmentManager, TAG)
        }

        /** The store app's page for this app, or its web page when no store app is there. */
        private fun openStorePage(context: Context) {
            val packageName = context.packageName
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                )
            }
        }
    }
}
