/*
 * Shows the rating prompt as an AlertDialog with a message and one positive button. It uses the
 * activity-scoped HomeViewModel, so its events reach the activity's observers.
 */
package com.dalvavel.giftovideo.ui.convert

import android.content.DialogInterface
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.dalvavel.giftovideo.R
import com.dalvavel.giftovideo.ui.HomeViewModel

class RateAppDialogFragment : DialogFragment() {

    private val viewModel by activityViewModels<HomeViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.rate_msg)
        // This button calls onRateLater, which posts RateLater and tracks LATER without marking
        // the app as rated.
        builder.setPositiveButton(R.string.rate) { _, _ ->
            viewModel.onRateLater()
        }
        return builder.create()
    }

    /**
     * Runs on back press or an outside touch; the view model method it calls does nothing.
     */
    override fun onCancel(dialog: DialogInterface) {
        viewModel.onRateDialogCancelled()
    }
}
