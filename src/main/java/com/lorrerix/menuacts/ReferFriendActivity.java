/*
 * Collects a friend's first name, last name and mobile number and sends them through a
 * ReferFriendAsyncTask, along with the stored profile id and the deal and merchant ids from the
 * launching intent. Submit first checks connectivity, showing dialog 100 when offline, and then
 * runs validation. The task's delegate callbacks show and dismiss a progress dialog and close the
 * screen on success.
 */
package com.lorrerix.menuacts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.R;
import com.lorrerix.asynctask.ReferFriendAsyncTask;
import com.lorrerix.interfaces.ReferFriendInterface;
import com.lorrerix.model.ReferfrndModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.util.List;

public class ReferFriendActivity extends BaseActionBarActivity implements ReferFriendInterface {
	private ReferFriendActivity mContext = null;
	private Button mSubmit = null;
	private EditText medtfirst = null, medtlast = null, medtMobile;
	private ReferFriendAsyncTask referasynctask = null;
	private String customerId = null;
	/**
	 * Set only when the intent carries extras; otherwise both stay null, and validation then
	 * rejects the submit.
	 */
	private String dealid, merchantid;
	private ProgressDialog pg = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.referfriend);
		mContext = this;
		initComponents();
		customerId = SharedPreferenceUtil.getStringFromSP(mContext, "profileid");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.referfriend));
		Bundle b = getIntent().getExtras();
		if (b != null) {
			dealid = b.getString("dealid");
			merchantid = b.getString("merchantid");
		}
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isOnline(mContext)) {
					if (validation()) {
						postdata();
					}
				} else {
					showDialogFragment(100);
				}

			}
		});
	}

	protected void postdata() {
		// The entered texts are passed untrimmed, in the order the task's constructor takes them.
		referasynctask = new ReferFriendAsyncTask(customerId, medtMobile.getText().toString(), medtfirst.getText().toString(), medtlast.getText().toString(), dealid, merchantid);
		referasynctask.delegate = this;
		referasynctask.execute();
	}

	/**
	 * Returns false at the first failed check, after its toast. The order is first name, last
	 * name, mobile, deal id, merchant id. Only emptiness is tested, so a filled form with a null
	 * dealid fails with "No Deal Id found".
	 */
	protected boolean validation() {
		if (TextUtils.isEmpty(medtfirst.getText().toString())) {
			Utils.toastMessage(getResources().getString(R.string.pleaseEnterFirstName), mContext);
		} else if (TextUtils.isEmpty(medtlast.getText().toString())) {
			Utils.toastMessage(getResources().getString(R.string.pleaseEnterLastName), mContext);
		} else if (TextUtils.isEmpty(medtMobile.getText().toString())) {
			Utils.toastMessage(getResources().getString(R.string.pleaseEnterMobileNumber), mContext);
		} else if (TextUtils.isEmpty(dealid)) {
			Utils.toastMessage("No Deal Id found", mContext);
		} else if (TextUtils.isEmpty(merchantid)) {
			Utils.toastMessage("No Merchant Id found", mContext);
		} else {
			return true;
		}
		return false;
	}

	private void initComponents() {
		mSubmit = findViewById(R.id.submit);
		medtfirst = findViewById(R.id.firstname_value);
		medtlast = findViewById(R.id.lastname_value);
		medtMobile = findViewById(R.id.edtMobile);

	}

	@Override
	public void onReferFriendProcessFinish(List<ReferfrndModel> posts, String errorMessage) {
		// pg may be null or already closed, hence the guard. The screen closes only when at least
		// one model comes back; otherwise it stays open with the entered values kept and the
		// error, if any, shown.
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
		}
		if (posts != null && posts.size() > 0) {
			Utils.toastMessage("Successfully Sent", mContext);
			finish();
		} else if (errorMessage != null) {
			Utils.toastMessage(errorMessage, mContext);
		}

	}

	@Override
	public void onReferFriendPreexecute() {
		// Created on each task start, so pg is null until the first submit reaches the task.
		pg = new ProgressDialog(mContext);
		pg.setMessage("Sending..");
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the action bar shows no menu items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home uses the default back behaviour instead of opening a particular screen.
				super.onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
