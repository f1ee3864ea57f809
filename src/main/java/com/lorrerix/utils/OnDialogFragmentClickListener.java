package com.lorrerix.utils;

/**
 * Receives the buttons of a HotfindzDialogFragment. The id is the dialog code the activity showed.
 */
public interface OnDialogFragmentClickListener
{
	void onPositiveButtonClicked(int id);

	void onNegativeButtonClicked(int id);
}
