/*
 * Builds every app dialog from a numeric code and an optional message kept in the fragment
 * arguments, so a dialog rebuilt after a configuration change shows the same text. The code picks
 * the text, the button labels and whether a second button exists. Both buttons report that code
 * back to the hosting activity, which decides what happens.
 */
package com.lorrerix.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lorrerix.R;

/**
 * The app's message dialogs, one per dialog code. Its buttons are reported to the hosting
 * activity through OnDialogFragmentClickListener with that code.
 */
public class HotfindzDialogFragment extends DialogFragment
{
	public static final String TAG = "dialog_network_exit";
	private static final String ARG_ID = "id";
	private static final String ARG_MESSAGE = "message";

	public static HotfindzDialogFragment newInstance(int id, String message)
	{
		HotfindzDialogFragment fragment = new HotfindzDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ID, id);
		args.putString(ARG_MESSAGE, message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final int id = getArguments().getInt(ARG_ID);
		String message = getArguments().getString(ARG_MESSAGE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		int positive = R.string.yes;
		int negative = R.string.no;
		// Codes that don't change the labels get Yes and No; codes that set negative to 0 get a
		// single button. E.g. code 400 with message "Saved." shows "Saved. " followed by the
		// gotomybasket text, with Yes and No.
		switch (id)
		{
		case 100:
			builder.setTitle(R.string.error_network);
			message = getString(R.string.no_connection);
			positive = R.string.ok_text;
			negative = R.string.try_again;
			break;
		case 200:
			message = getString(R.string.dialog_quit);
			break;
		case 300:
			message = getString(R.string.dialog_reserve, message);
			break;
		case 400:
			message = message + " " + getString(R.string.gotomybasket);
			break;
		case 500:
			message = message != null ? message : getString(R.string.dialog_nodeals);
			negative = 0;
			break;
		case 700:
			message = getString(R.string.dialog_nobusinessdeals);
			negative = 0;
			break;
		case 900:
			message = getString(R.string.dialog_locationoff);
			positive = R.string.dialog_settings;
			negative = R.string.dialog_cancel;
			break;
		case 1100:
			message = getString(R.string.dialog_buy, message);
			break;
		case 1200:
			message = getString(R.string.dialog_enquire, message);
			break;
		default:
			// 40, 800: the message is given
			negative = 0;
		}
		// A zero negative label marks a one-button dialog, and its only button always reads OK.
		if (negative == 0)
			positive = R.string.ok_text;
		builder.setMessage(message);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// A host that doesn't implement the listener gets no callback, and the dialog just
				// closes.
				if (getActivity() instanceof OnDialogFragmentClickListener)
					((OnDialogFragmentClickListener) getActivity()).onPositiveButtonClicked(id);
			}
		});
		if (negative != 0)
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// "Try again" shows the offline notice again while still offline
					if (id == 100 && !Utils.isOnline(getActivity().getApplicationContext()))
						newInstance(100, null).show(getFragmentManager(), TAG);
					// The host is told about the negative click even when the offline dialog has
					// just been shown again.
					if (getActivity() instanceof OnDialogFragmentClickListener)
						((OnDialogFragmentClickListener) getActivity()).onNegativeButtonClicked(id);
				}
			});
		return builder.create();
	}
}
