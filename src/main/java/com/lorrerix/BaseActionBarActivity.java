package com.lorrerix;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.lorrerix.utils.HotfindzDialogFragment;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;

/**
 * Base of the app's screens with an action bar: shows the app's message dialogs and gives the
 * default reactions to their buttons.
 */
public class BaseActionBarActivity extends AppCompatActivity implements OnDialogFragmentClickListener
{
	public void showDialogFragment(int id)
	{
		showDialogFragment(id, null);
	}

	/**
	 * Shows dialog "id" under the tag "dialog_network_exit". Dialogs shown after the screen has
	 * gone are dropped.
	 */
	public void showDialogFragment(int id, String message)
	{
		if (isFinishing() || getSupportFragmentManager().isStateSaved())
			return;
		HotfindzDialogFragment.newInstance(id, message).show(getSupportFragmentManager(),
				HotfindzDialogFragment.TAG);
	}

	/**
	 * Closes this screen, marks the user logged out and opens the login screen.
	 */
	protected void logout()
	{
		finish();
		SharedPreferenceUtil.saveBooleanInSP(this, "logout", true);
		SharedPreferenceUtil.saveStringInSP(this, "gcmresult", "");
		SharedPreferenceUtil.saveBooleanInSP(this, "isloggedin", false);
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	public void onPositiveButtonClicked(int id)
	{
		switch (id)
		{
		case 200:
			// quit the app
			ActivityCompat.finishAffinity(this);
			break;
		case 900:
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int id)
	{
	}
}
