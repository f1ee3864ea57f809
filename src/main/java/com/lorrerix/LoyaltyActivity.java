/*
 * Loads the signed-in customer's loyalty deals and shows them in a grid. onCreate binds the views,
 * reads the customer id from shared preferences and starts GetMyLoyaltyAsynctask, or shows dialog
 * 100 when offline. The task reports back through onGetLoyaltydetailsPreexecute, which opens a
 * progress dialog, and onGetLoyaltydetailsProcessFinish, which closes it and fills the grid or
 * shows dialog 800. pg and myloyaltyasynctask are kept in fields so that onDestroy can close the
 * dialog and cancel the request. Clicks on the footer links and the other-merchants layout all go
 * to the single onClick.
 */
package com.lorrerix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrerix.adapter.GetLoyaltyAdapter;
import com.lorrerix.adapter.GetMybasketExpiredAdapter;
import com.lorrerix.asynctask.GetMyLoyaltyAsynctask;
import com.lorrerix.interfaces.GetLoyaltyInterface;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.LoyalityModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyActivity extends BaseActionBarActivity implements
		GetLoyaltyInterface, View.OnClickListener {
	private LoyaltyActivity mContext = null;
	private TextView termstxt, privacyTxt;
	private GridView gv = null;
	private GetLoyaltyAdapter adapter;
	private GetMyLoyaltyAsynctask myloyaltyasynctask = null;
	private String customerId = "";
	private ProgressDialog pg = null;
	private ArrayList<LoyalityModel> dynamiclist = null;
	private GetMybasketExpiredAdapter expiredadapter;
	private TextView helptxt = null;
	private LinearLayout mOtherMerchantDealsLayout;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loyalty);
		initComponents();
		// mContext must be set before getLoyaltyData() and the listener calls below, which pass
		// it as the context and click listener.
		mContext = this;

		// The id saved under "profileid" is the only input the loyalty request gets.
		customerId = SharedPreferenceUtil.getStringFromSP(mContext, "profileid");
		getLoyaltyData();

		privacyTxt.setOnClickListener(this);

		termstxt.setOnClickListener(this);

		helptxt.setOnClickListener(mContext);

		mOtherMerchantDealsLayout.setOnClickListener(mContext);

		getSupportActionBar().setTitle(R.string.loyalty);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * Only one of two outcomes happens: the task runs with this activity as its delegate, or
	 * dialog 100 opens and no request starts.
	 */
	private void getLoyaltyData() {
		if (Utils.isOnline(mContext)) {
			myloyaltyasynctask = new GetMyLoyaltyAsynctask(customerId);
			myloyaltyasynctask.delegate = this;
			myloyaltyasynctask.execute();
		} else {
			mContext.showDialogFragment(100);
		}
	}

	private void initComponents() {
		gv = findViewById(R.id.gv);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
		mOtherMerchantDealsLayout = findViewById(R.id.otherMerchantDealsLayout);

	}

	@Override
	public void onGetLoyaltydetailsProcessFinish(List<LoyalityModel> list, String errorMessage) {
		// A null list and an empty list are handled the same way. In both cases the grid is hidden
		// and the no-deals dialog is shown.
		if(list != null && list.size() > 0) {
			// Both branches close the progress dialog first, so it never stays open behind the
			// results or behind the dialog.
			dismissprogressdialog();
			adapter = new GetLoyaltyAdapter(mContext, list);
			gv.setVisibility(View.VISIBLE);
			gv.setAdapter(adapter);
		} else {
			dismissprogressdialog();
			gv.setVisibility(View.GONE);
			showDialogFragment(800, mContext.getString(R.string.nocurrentbasketdealsmsg));
		}
	}

	@Override
	public void onGetLoyaltydetailsPreexecute() {
		// A new dialog replaces pg on each request. It cannot be cancelled, so it stays until the
		// finish callback or onDestroy dismisses it.
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.hotbuyzprogress));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();

	}

	@Override
	public void onClick(View v) {
		Intent in;
		// Each case matches one of the four views whose click listener is set in onCreate.
		switch (v.getId()) {

		case R.id.otherMerchantDealsLayout:
			startActivity(new Intent(mContext, BasketOtherMerchantsActivity.class));
			break;
		case R.id.policy:
			Utils.callPrivacydisplay(mContext);
			break;
		case R.id.terms:
			Utils.callTermsdisplay(mContext);

			break;
		case R.id.help:
			in = new Intent(mContext, HelpActivity.class);
			startActivity(in);
			break;

		}

	}

	private void dismissprogressdialog() {
		// The null and isShowing checks mean a call before any request, or a second call after the
		// dialog is gone, does nothing.
		if (pg != null && pg.isShowing()) {

			pg.dismiss();
			pg.cancel();
		}

	}

	/**
	 * A screen that goes while the deals load closes its dialog and cancels the request.
	 */
	@Override
	protected void onDestroy() {
		dismissprogressdialog();
		if (myloyaltyasynctask != null) {
			// cancel(true) also allows the thread running the task to be interrupted.
			myloyaltyasynctask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.main, menu);
		MenuItem settings = menu.findItem(R.id.action_settings);
		// The shared main menu is reused, with its settings item hidden on this screen.
		settings.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_logout:
			// Logout finishes this screen, marks the session as logged out in preferences and
			// opens the login screen. Clearing "isloggedin" here is what sends the redeem button
			// in LoyaltyDetailsActivity to the login screen instead of to the PIN dialog.
			finish();
			Intent in = new Intent(mContext, LoginActivity.class);
			SharedPreferenceUtil.saveBooleanInSP(mContext, "logout", true);
			SharedPreferenceUtil.saveStringInSP(mContext, "gcmresult", "");
			SharedPreferenceUtil.saveBooleanInSP(mContext, "isloggedin", false);

			startActivity(in);
			break;
		case android.R.id.home:
			// Up navigation runs the standard back behaviour.
			super.onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
