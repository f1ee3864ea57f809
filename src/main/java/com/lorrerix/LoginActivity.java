/*
 * Handles sign-in by mobile number and PIN, plus the forgot-PIN, reset-PIN, registration, help and
 * legal links. onClick dispatches each wired view by its ID. Login passes through validation and a
 * connectivity check to LoginAsyncTask, whose callbacks show a progress dialog and, on success,
 * store the user's fields in shared preferences and open HomeActivity. The forgot-PIN dialog sends
 * the entered number through LoginUpdatePINAsyncTask, which uses the same pg field. A geocoding
 * helper saves the country code of a looked-up address.
 */
package com.lorrerix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.asynctask.LoginAsyncTask;
import com.lorrerix.asynctask.LoginUpdatePINAsyncTask;
import com.lorrerix.interfaces.LoginInterface;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.LoginModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LoginActivity extends BaseActionBarActivity implements
		OnClickListener, LoginInterface {

	private LoginActivity mContext = null;
	/**
	 * The mobile number and PIN inputs, read by isvalidation, by postdata and by the login
	 * callback.
	 */
	private EditText mEdtmobile = null, mEdtpin = null;
	private TextView mRegisterTxt = null;
	private Button mLoginBtn = null;
	private LoginAsyncTask mloginasynctask = null;
	private ProgressDialog pg = null;
	private RelativeLayout rel = null;
	private TextView privacyTxt;
	private TextView termstxt;
	private TextView helptxt=null,mResetpinTxtView,mForgotPwdTxtView;
	private LocationManager locManager;
	/**
	 * One listener serves both providers, so the single removeUpdates call in onLocationChanged
	 * stops both.
	 */
	private LocationListener locListener = new MyLocationListener();
	private boolean gps_enabled = false;
	private boolean network_enabled = false;
	private TextView mTextMobile;
	private LoginUpdatePINAsyncTask mloginpinasynctask=null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		mContext = this;
		initComponents();
		mRegisterTxt.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		rel.setOnClickListener(this);
		privacyTxt.setOnClickListener(this);
		termstxt.setOnClickListener(this);
		// mContext is this same activity, so the help link reaches onClick like the other views.
		helptxt.setOnClickListener(mContext);
		mForgotPwdTxtView.setOnClickListener(this);
		mResetpinTxtView.setOnClickListener(this);
	}

	private void getmylocation() {
		// Each provider check has its own try, so a failure on one leaves that flag false without
		// skipping the other check.
		try {
			gps_enabled = locManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}

		try {
			network_enabled = locManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		if (!gps_enabled && !network_enabled) {
		}

		if (gps_enabled) {
			// A minimum time and distance of zero deliver every update until the listener removes
			// itself.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
					0, locListener);

		}

		if (network_enabled) {
			locManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locListener);
		}
	}

	public String GetAddress(Double lat, Double lon) {
		// The geocoder is asked for results in English.
		Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
		String mCompleteAddress = null;
		try {
			List<Address> addresses = geocoder
					.getFromLocation(lat, lon, 1);
			if (addresses != null && addresses.size() > 0) {
				Address location = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder();
				// Address lines are joined with no separator, so "12 Main St" and "Springfield"
				// become "12 Main StSpringfield".
				for (int i = 0; i <= location.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(location.getAddressLine(i));
				}
				mCompleteAddress = strReturnedAddress.toString();
				String mCountrycode=location.getCountryCode();
				// As a side effect of the lookup, the country code of the first result is saved
				// under "countrycode".
				SharedPreferenceUtil.saveStringInSP(mContext, "countrycode", mCountrycode);
			} else {
				// When no address is found or an I/O error occurs, callers receive these fixed
				// messages instead of null.
				mCompleteAddress = "No Address returned!";
			}
		} catch (IOException e) {
			e.printStackTrace();
			mCompleteAddress = "Can't get Address!";
		}
		return mCompleteAddress;
	}

	class MyLocationListener implements LocationListener {

		public void onLocationChanged(Location loc) {
			if (loc != null) {
				// Unregisters after the first non-null fix, so only one location is taken; the
				// coordinates are read into locals only.
				locManager.removeUpdates(locListener);
				Double lon = loc.getLongitude();
				Double lat = loc.getLatitude();

			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	private void initComponents() {
		mEdtmobile = findViewById(R.id.edtMobile);
		mEdtpin = findViewById(R.id.edtPin);
		mRegisterTxt = findViewById(R.id.textViewRegister);
		mLoginBtn = findViewById(R.id.btnLogin);
		rel = findViewById(R.id.rel);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
		mResetpinTxtView = findViewById(R.id.textViewResetPin);
		mForgotPwdTxtView = findViewById(R.id.textViewForgotPwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel:
			// Tapping the background layout hides the keyboard.
			Utils.hidesoftkeyboard(mContext, rel.getWindowToken());
			break;
		case R.id.policy:
			Utils.callPrivacydisplay(mContext);
			break;
		case R.id.terms:
			Utils.callTermsdisplay(mContext);
			break;
		case R.id.help:
			Intent ins = new Intent(mContext, HelpActivity.class);
			startActivity(ins);
			break;
		case R.id.btnLogin:
			Utils.hidesoftkeyboard(mContext, mLoginBtn.getWindowToken());
			postdata();
			break;
		case R.id.textViewRegister:
			Intent in = new Intent(mContext, RegistrationActivity.class);
			startActivity(in);
			break;
			
		case R.id.textViewForgotPwd:
			showForgotPwdDialog();
			break;
			
		case R.id.textViewResetPin:
			moveToResetPinActivity();
			break;
		default:
			break;
		}
	}

	private void moveToResetPinActivity() {
		startActivity(new Intent(this,ResetPinActivity.class));
	}

	private void showForgotPwdDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.forgotpwd_dialog);

        mTextMobile = dialog.findViewById(R.id.edtMobileForgotPwd);
        Button cancelBtn = dialog.findViewById(R.id.cancelForgotPwd);
        cancelBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            }
        });
        Button submitpinBtn = dialog.findViewById(R.id.submitForgotPwd);
        submitpinBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String entermobileno = mTextMobile.getText().toString().trim();
                // The dialog closes before the check, so an empty number shows a toast and the
                // user has to reopen the dialog.
                dialog.dismiss();
                if(entermobileno.isEmpty()){
                	Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                }else{
                	updatePIN(entermobileno);
                }
            }
        });
        dialog.show();
        
    }
	
	private void postdata() {
		// Nothing is sent when validation fails; when offline, dialog 100 is shown instead.
		if (isvalidation()) {
			if (Utils.isOnline(mContext)) {
				mloginasynctask = new LoginAsyncTask(mEdtmobile.getText().toString()
						.trim(), mEdtpin.getText().toString()
						.trim());
				mloginasynctask.delegate = this;
				mloginasynctask.execute();
			} else {
				showDialogFragment(100);
			}
		}
	}

	private boolean isvalidation() {
		// Checks run in order: empty mobile, then empty PIN, then length; only a PIN of four or
		// more characters returns true. The length comes from the untrimmed text, so "123 " counts
		// as 4.
		if (TextUtils.isEmpty(mEdtmobile.getText().toString().trim())) {
			Utils.toastMessage(getString(R.string.pleaseEnterMobileNumber),
					mContext);
		} else if (TextUtils.isEmpty(mEdtpin.getText().toString().trim())) {
			Utils.toastMessage(getString(R.string.pleaseEnterPin), mContext);
		} else if(mEdtpin.getText().toString().length()>=4){
			return true;
		}else{
			Utils.toastMessage(getResources().getString(R.string.enterpindigits), mContext);
		}
		return false;
	}

	@Override
	public void onLoginPreexecute() {
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.loginprogress));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
	}

	@Override
	public void onLoginProcessFinish(List<LoginModel> list,
			String errorMessage) {

		if (list != null && list.size() > 0) {
			// A non-null name on the first entry counts as success; calling finish() before
			// startActivity keeps the login screen off the back stack.
			if (list.get(0).name != null) {
				pg.dismiss();
				finish();
				SharedPreferenceUtil.saveBooleanInSP(mContext,
						"isloggedin", true);
				SharedPreferenceUtil.saveStringInSP(mContext, "uid",
						list.get(0).userGroupId);
				SharedPreferenceUtil.saveStringInSP(mContext, "mid",
						list.get(0).merchantId);
				SharedPreferenceUtil.saveStringInSP(mContext, "dp",
						list.get(0).detailPoints);
				SharedPreferenceUtil.saveStringInSP(mContext, "sp",
						list.get(0).isSalesPerson);
				SharedPreferenceUtil.saveStringInSP(mContext, "profileid",
						list.get(0).customerId);
				// The entered PIN is saved under "pinval", along with the IDs from the response.
				SharedPreferenceUtil.saveStringInSP(mContext, "pinval",
					mEdtpin.getText().toString().trim());
				startActivity(new Intent(mContext, HomeActivity.class));
			} else {
				pg.dismiss();
				Utils.toastMessage(getString(R.string.loginunsuccess), mContext);
			}
		}

		// Runs after the list branch, so an error message dismisses the dialog and shows a toast
		// even when the list is null.
		if (errorMessage != null) {
			pg.dismiss();
			Utils.toastMessage(getString(R.string.loginunsuccess), mContext);
		}

	}

	@Override
	public void onBackPressed() {
		// LocationStoresActivity sets "logout" to true on logout; while it holds, the back key
		// shows dialog 200 instead of leaving.
		boolean logoutflag = SharedPreferenceUtil.getBooleanFromSP(mContext,
				"logout", false);
		if (logoutflag) {
			showDialogFragment(200);
		} else {
			super.onBackPressed();
		}
	}
	
	private void updatePIN(String phonenumber) {
		if(Utils.isOnline(mContext)) {
			mloginpinasynctask = new LoginUpdatePINAsyncTask(phonenumber);
			mloginpinasynctask.delegate = this;
			mloginpinasynctask.execute();
		} else {
			showDialogFragment(100);
		}
	}
	@Override
	public void onLoginPINPreexecute() {
		// Reuses pg, so the login and PIN flows share one dialog reference.
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.loginpintext));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
	}

	@Override
	public void onLoginPWDProcessFinish(String result, String errorMessage) {
		// A non-empty server result is shown as a toast, and an empty one gets a fixed failure
		// toast; either way the dialog is dismissed if it exists.
		if(!result.isEmpty()){
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			if(pg!=null){
				pg.dismiss();
			}
			
		}else{
			if(pg!=null){
				pg.dismiss();
			}
			Toast.makeText(mContext, "Unable to generate pin request", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			switch (item.getItemId()) {

			case android.R.id.home:
				// Calls the superclass handler directly, which skips the logout check in this
				// class's onBackPressed.
				super.onBackPressed();
				break;
			}
			return super.onOptionsItemSelected(item);
	}

}
