/*
 * Lists the logged-in customer's basket deals held with other merchants, fetched by
 * GetMybasketOtherDealsAsynctask for the stored "profileid". The task reports back through the
 * GetMyBasketInterface callbacks: the pre-execute callback opens a progress dialog the user cannot
 * cancel, and the finish callback closes it, then fills the list or shows a no-deals notice. When
 * offline at start, only the offline dialog is shown and no request is made. The footer texts open
 * privacy, terms and help, and the action bar offers up and logout.
 */
package com.lorrerix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.adapter.GetMybasketAdapter;
import com.lorrerix.asynctask.GetMybasketOtherDealsAsynctask;
import com.lorrerix.interfaces.GetMyBasketInterface;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.MybasketModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.util.List;

/* Shows the user's basket deals held with other merchants. */
public class BasketOtherMerchantsActivity extends BaseActionBarActivity implements
		GetMyBasketInterface, OnClickListener {
	private BasketOtherMerchantsActivity mContext = null;
	private ListView gv = null;
	private ProgressDialog pg = null;
	private TextView privacyTxt, termstxt, helptxt = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loyality);
		mContext = this;
		gv = findViewById(R.id.gv);
		((TextView) findViewById(R.id.businessText)).setText(R.string.othermerchantdeals);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
		privacyTxt.setOnClickListener(this);
		termstxt.setOnClickListener(this);
		helptxt.setOnClickListener(this);
		getSupportActionBar().setTitle(R.string.mybasketText);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (Utils.isOnline(mContext)) {
			GetMybasketOtherDealsAsynctask task = new GetMybasketOtherDealsAsynctask(
					SharedPreferenceUtil.getStringFromSP(mContext, "profileid"));
			task.delegate = this;
			task.execute();
		} else {
			// Dialog code 100 is the no-connection dialog; its Try again button reopens it while
			// still offline, and this screen does not re-run the fetch from either button.
			showDialogFragment(100);
		}
	}

	@Override
	public void onGetMybasketdetailsPreexecute() {
		pg = new ProgressDialog(this);
		pg.setMessage(getString(R.string.hotbuyzprogress));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
	}

	@Override
	public void onGetMybasketdetailsProcessFinish(List<MybasketModel> list, String errorMessage) {
		// pg exists only once the pre-execute callback has run, so the task must call that
		// callback before this one.
		pg.dismiss();
		// A null list and an empty list are treated alike: the list is hidden and dialog 800 shows
		// the given text with a single OK button.
		if (list != null && list.size() > 0) {
			gv.setAdapter(new GetMybasketAdapter(mContext, list));
		} else {
			gv.setVisibility(View.GONE);
			showDialogFragment(800, getString(R.string.nocurrentbasketdealsmsg));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.policy:
			Utils.callPrivacydisplay(mContext);
			break;
		case R.id.terms:
			Utils.callTermsdisplay(mContext);
			break;
		case R.id.help:
			startActivity(new Intent(mContext, HelpActivity.class));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The shared main menu is reused with its settings item hidden; R.id.action_logout is
		// handled below.
		menu.findItem(R.id.action_settings).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up acts like the back key and returns to the previous screen; both handled items still
		// fall through to the base class, whose result is returned.
		case android.R.id.home:
			super.onBackPressed();
			break;
		case R.id.action_logout:
			logout();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
