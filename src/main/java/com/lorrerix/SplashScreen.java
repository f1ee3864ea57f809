/*
 * Shows a splash layout for one second, then opens the login or home screen based on the stored
 * isloggedin flag and closes itself.
 */
package com.lorrerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {

	private SplashScreen mContext = null;
	private final Timer splashTimer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.removestatusbar(this);

		setContentView(R.layout.splashscreen);

		mContext = this;

		// run executes on the Timer's own background thread, not the UI thread.
		TimerTask splashTask = new TimerTask() {

			@Override
			public void run() {

				// A missing flag defaults to false, so the first launch goes to login.
				boolean isloggedin = SharedPreferenceUtil
						.getBooleanFromSP(mContext, "isloggedin", false);

				if (!isloggedin) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					startActivity(new Intent(mContext, HomeActivity.class));
				}

				// Finishing removes the splash from the back stack. Cancelling the timer ends its
				// thread after this one task.
				finish();
				splashTimer.cancel();
			}
		};

		// The delay is in milliseconds, so the task runs once after one second.
		splashTimer.schedule(splashTask, 1000);
	}

}
