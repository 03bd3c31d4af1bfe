/*
 * Confirmation dialog for cancelling a conversion. It reads the cancel data from its arguments,
 * and on "yes" passes that data to the activity-scoped HomeViewModel.
 */
package com.dalvavel.giftovideo.ui

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalvavel.giftovideo.R
import navargs.GifConvertCancelDialogArgs

class GifConvertCancelDialogFragment : DialogFragment() {

    /**
     * The activity scope makes this the same HomeViewModel instance that other fragments in the
     * activity see.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if the dialog was opened without its navigation bundle.
        val args = GifConvertCancelDialogArgs.fromBundle(requireArguments())

        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.warning_title)
            .setMessage(R.string.convert_cancel_dialog_msg)
            .setPositiveButton(R.string.btn_yes) { _, _ -> homeViewModel.cancelConvert(args.data) }
            .setNegativeButton(R.string.btn_no) { _, _ -> dismiss() }
            .create()
    }

}
