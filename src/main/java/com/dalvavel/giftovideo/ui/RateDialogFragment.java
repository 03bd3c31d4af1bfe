/*
 * Shows a rating prompt with three choices. Rate records the choice in RateStateHolder and opens
 * the app's store page; no thanks only records it; later just closes the dialog. The holder is
 * built in onAttach, so it exists before onCreateDialog builds the buttons.
 */
package com.dalvavel.giftovideo.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalvavel.giftovideo.R;

import javax.inject.Inject;

import timber.log.Timber;

public final class RateDialogFragment extends DialogFragment {

	@Inject
	public RateStateHolder stateHolder;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setMessage(R.string.rate_msg);
		builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int which) {
				// The state is marked before the store intent is started, so it is recorded even
				// when no activity can handle the URI.
				stateHolder.markRated();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalvavel.giftovideo"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					// With no app for the market URI, the exception goes to Timber.d instead of
					// crashing, and the dialog simply closes.
					Timber.d(ex);
				}
			}
		});
		// A null listener only dismisses the dialog and leaves the stored state unchanged.
		builder.setNeutralButton(R.string.later, null);
		builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int which) {
				stateHolder.markRated();
			}
		});
		AlertDialog dialog = builder.create();
		return dialog;
	}

	public final RateStateHolder getStateHolder() {
		return this.stateHolder;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Each attach builds a new holder from the current context. This overwrites whatever an
		// injector may have set.
		stateHolder = new RateStateHolder(context);
	}
}
