/*
 * Loads the signed-in customer's whole basket through GetMybasketAsynctask and shows it in one
 * ListView under three tabs: current, expired and redeemed. The chosen tab is kept as the number
 * 10, 20 or 30 under the shared-preference key "mybasketid". Each tab button stores its number and
 * fetches the basket again, and the result callback reads that number back to choose which status
 * to keep. The task's pre-execute callback opens a progress dialog, and the result callback closes
 * it. Only the current tab attaches a footer linking to other merchants' deals; the other tabs
 * remove it.
 */
package com.lorrerix.menuacts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.BasketOtherMerchantsActivity;
import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.adapter.GetMybasketAdapter;
import com.lorrerix.adapter.GetMybasketExpiredAdapter;
import com.lorrerix.asynctask.GetMybasketAsynctask;
import com.lorrerix.interfaces.GetMyBasketInterface;
import com.lorrerix.model.MybasketModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/* Shows the user's basket deals in current, expired and redeemed tabs.*/
public class BasketActivity extends BaseActionBarActivity implements
		GetMyBasketInterface, OnClickListener {
	/**
	 * Set to this in onCreate and used as both the Context and the click listener for every view
	 * on the screen.
	 */
	private BasketActivity mContext = null;
	private Button mBtnredeem = null;
	private Button mBtncurrent = null;
	private Button mBtnexpired = null;
	private ListView gv = null;
	private GetMybasketAsynctask mybasketasynctask = null;
	/**
	 * Read from "profileid" in onCreate and passed to each fetch.
	 */
	private String customerId = "";
	private ProgressDialog pg = null;
	/**
	 * Rebuilt on every result so it holds only the rows whose status matches the selected tab; the
	 * adapters are built on it.
	 */
	private ArrayList<MybasketModel> dynamiclist = null;
	private GetMybasketAdapter adapter;
	private TextView privacyTxt,termstxt = null;
	private TextView helptxt = null;
	private GetMybasketExpiredAdapter expiredadapter = null;
	private LinearLayout mOtherMerchantDealsLayout = null;
	/**
	 * Kept so the previous footer can be removed before a new one is added or another tab is
	 * shown, which leaves at most one footer on the list.
	 */
	private View mFooterView = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basket);
		// The views must be looked up before the listeners below are attached to them.
		initComponents();
		mContext = this;
		customerId = SharedPreferenceUtil.getStringFromSP(mContext,
				"profileid");
		getMyBasketData();

		mBtncurrent.setOnClickListener(mContext);
		mBtnexpired.setOnClickListener(mContext);
		mBtnredeem.setOnClickListener(mContext);
		privacyTxt.setOnClickListener(this);
		termstxt.setOnClickListener(this);
		helptxt.setOnClickListener(mContext);
		mOtherMerchantDealsLayout.setOnClickListener(mContext);

		// set the title for toolbar
		getSupportActionBar().setTitle(R.string.mybasketText);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The result callback reads this key to choose its status filter, so the first load shows
		// the current tab.
		SharedPreferenceUtil.saveIntInSP(mContext, "mybasketid", 10);
	}

	/**
	 * With no connection it shows dialog 100 and starts no request, so no progress dialog opens.
	 */
	private void getMyBasketData() {
		if (Utils.isOnline(mContext)) {
			mybasketasynctask = new GetMybasketAsynctask(customerId);
			mybasketasynctask.delegate = this;
			mybasketasynctask.execute();

		} else {
			mContext.showDialogFragment(100);
		}
	}

	private void initComponents() {
		mBtncurrent = findViewById(R.id.btncurrent);
		mBtnexpired = findViewById(R.id.btnexpired);
		mBtnredeem = findViewById(R.id.btnredeem);
		gv = findViewById(R.id.gv);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
		mOtherMerchantDealsLayout = findViewById(R.id.otherMerchantDealsLayout);

	}

	/**
	 * Reads the tab number with a default of 0; 0 or any other number matches no case, so the list
	 * is left as it was.
	 */
	@Override
	public void onGetMybasketdetailsProcessFinish(List<MybasketModel> list,
			String errorMessage) {
		int basketid = SharedPreferenceUtil.getIntFromSP(mContext,
				"mybasketid", 0);
		switch (basketid) {
		case 10: // current
			dynamiclist = new ArrayList<MybasketModel>();
			if (list != null && list.size() > 0) {
				// The status filter runs only when the first row has a dealName; if it is null, no
				// row is kept and the empty-tab message is shown.
				if (list.get(0).dealName != null) {
					for (int i = 0; i < list.size(); i++) {
						// matches() tests the whole string as a regex; "Reserved" contains no
						// regex characters, so only an exact match is kept, and "reserved" or
						// "Reserved " is dropped.
						if (list.get(i).status.matches("Reserved")) {
							dynamiclist.add(list.get(i));
						}
					}
				}
				dismissprogressdialog();
			} else {
				dismissprogressdialog();
			}
			if (dynamiclist != null && dynamiclist.size() > 0) {
				mOtherMerchantDealsLayout.setVisibility(View.GONE);
				adapter = new GetMybasketAdapter(mContext, dynamiclist);
				gv.setVisibility(View.VISIBLE);
				gv.setAdapter(adapter);
				// Removes the footer from an earlier load so that switching back to this tab does
				// not stack footers.
				if(mFooterView!=null){
					gv.removeFooterView(mFooterView);
				}
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mFooterView = inflater.inflate(R.layout.footer_othermerchantdeals,null, false);
		        // The footer opens the same screen as the standalone other-merchants layout.
		        mFooterView.setOnClickListener(new OnClickListener()
		        {
			        @Override
			        public void onClick(View v)
			        {
						startActivity(new Intent(mContext, BasketOtherMerchantsActivity.class));
			        }
		        });
		       
		        gv.addFooterView(mFooterView);
			
			} else {
				dismissprogressdialog();
				gv.setVisibility(View.GONE);
				// With no footer, the standalone layout carries the other-merchants link.
				mOtherMerchantDealsLayout.setVisibility(View.VISIBLE);
				// Dialog 800 shows the given message; here it is the text for an empty current
				// tab.
				mContext.showDialogFragment(800, mContext
						.getString(R.string.nocurrentbasketdealsmsg));
			}
			break;
		case 20:// expired
			dynamiclist = new ArrayList<MybasketModel>();
			if (list != null && list.size() > 0) {
				if (list.get(0).dealName != null) {
					for (int i = 0; i < list.size(); i++) {
						// Uses the same filter as the current tab, keeping only "Expired" rows,
						// and shows them with the separate expired adapter.
						if (list.get(i).status.matches("Expired")) {
							dynamiclist.add(list.get(i));
						}
					}
				}
				dismissprogressdialog();
				if (dynamiclist != null && dynamiclist.size() > 0) {
					if(mFooterView!=null){
						gv.removeFooterView(mFooterView);
					}
					expiredadapter = new GetMybasketExpiredAdapter(mContext,
							dynamiclist);
					gv.setVisibility(View.VISIBLE);
					mOtherMerchantDealsLayout.setVisibility(View.GONE);
					gv.setAdapter(expiredadapter);
				} else {
					dismissprogressdialog();
					gv.setVisibility(View.GONE);
					mContext.showDialogFragment(800, mContext
							.getString(R.string.noexpiredbasketdealsmsg));
				}
			} else {
				// A null or empty basket hides both the list and the other-merchants layout before
				// showing the empty message.
				dismissprogressdialog();
				gv.setVisibility(View.GONE);
				mOtherMerchantDealsLayout.setVisibility(View.GONE);
				mContext.showDialogFragment(800, mContext
						.getString(R.string.noexpiredbasketdealsmsg));
			}
			break;
		case 30:// redeemed
			dynamiclist = new ArrayList<MybasketModel>();
			if (list != null && list.size() > 0) {
				if (list.get(0).dealName != null) {
					for (int i = 0; i < list.size(); i++) {
						// Keeps only "Redeemed" rows and reuses the current-tab adapter to show
						// them.
						if (list.get(i).status.matches("Redeemed")) {
							dynamiclist.add(list.get(i));
						}
					}
				}
				dismissprogressdialog();
				if (dynamiclist != null && dynamiclist.size() > 0) {
					if(mFooterView!=null){
						gv.removeFooterView(mFooterView);
					}
					adapter = new GetMybasketAdapter(mContext, dynamiclist);
					gv.setVisibility(View.VISIBLE);
					mOtherMerchantDealsLayout.setVisibility(View.GONE);
					gv.setAdapter(adapter);
				} else {
					dismissprogressdialog();
					gv.setVisibility(View.GONE);
					mContext.showDialogFragment(800, mContext
							.getString(R.string.noredeembasketdealsmsg));
				}
			} else {
				dismissprogressdialog();
				gv.setVisibility(View.GONE);
				mOtherMerchantDealsLayout.setVisibility(View.GONE);
				mContext.showDialogFragment(800, mContext
						.getString(R.string.noredeembasketdealsmsg));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onGetMybasketdetailsPreexecute() {
		// A new dialog is made for each fetch, and it cannot be cancelled, so it stays up until
		// the result callback closes it.
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.hotbuyzprogress));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();

	}

	@Override
	public void onClick(View v) {
		// Each tab button sets its colours, stores its number and fetches the whole basket again,
		// because filtering happens only in the result callback.
		switch (v.getId()) {
		case R.id.otherMerchantDealsLayout:
			
			startActivity(new Intent(mContext, BasketOtherMerchantsActivity.class));
			
			break;
		case R.id.btnredeem:
			setColorsForRedeemtab();
			// redeemed
			SharedPreferenceUtil.saveIntInSP(mContext, "mybasketid", 30);
			getMyBasketData();
			break;

		case R.id.btncurrent:
			// current
			setColorsForCurrenttab();
			SharedPreferenceUtil.saveIntInSP(mContext, "mybasketid", 10);
			getMyBasketData();
			break;

		case R.id.btnexpired:
			setColorsForExpiredtab();
			// expired
			SharedPreferenceUtil.saveIntInSP(mContext, "mybasketid", 20);
			getMyBasketData();
			break;
		case R.id.policy:
			Utils.callPrivacydisplay(mContext);
			break;
		case R.id.terms:
			Utils.callTermsdisplay(mContext);
			break;
		case R.id.help:
			Intent in = new Intent(mContext, HelpActivity.class);
			startActivity(in);
			break;
		}

	}

	/**
	 * Does nothing when no dialog exists or it is not showing, so the repeated calls in the result
	 * handler have no effect after the first.
	 */
	private void dismissprogressdialog() {
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
			pg.cancel();
		}

	}

	/**
	 * The selected tab gets the actionbar_bg background with white text, and the other two get
	 * primaryColor with actionbar_bg text; the next two methods follow the same pattern for their
	 * own tabs.
	 */
	private void setColorsForRedeemtab() {
		mBtnredeem.setBackgroundColor(mContext.getResources().getColor(
				R.color.actionbar_bg));
		mBtncurrent.setBackgroundColor(mContext.getResources().getColor(
				R.color.primaryColor));
		mBtnexpired.setBackgroundColor(mContext.getResources().getColor(
				R.color.primaryColor));
		mBtnredeem.setTextColor(mContext.getResources().getColor(R.color.white));
		mBtncurrent.setTextColor(mContext.getResources().getColor(
				R.color.actionbar_bg));
		mBtnexpired.setTextColor(mContext.getResources().getColor(
				R.color.actionbar_bg));
	}

	private void setColorsForExpiredtab() {
		mBtnexpired.setBackgroundColor(mContext.getResources().getColor(
				R.color.actionbar_bg));
		mBtncurrent.setBackgroundColor(mContext.getResources().getColor(
				R.color.primaryColor));
		mBtnredeem.setBackgroundColor(mContext.getResources().getColor(
				R.color.primaryColor));
		mBtnexpired.setTextColor(mContext.getResources().getColor(R.color.white));
		mBtncurrent.setTextColor(mContext.getResources().getColor(
				R.color.actionbar_bg));
		mBtnredeem.setTextColor(mContext.getResources().getColor(
				R.color.actionbar_bg));
	}

	private void setColorsForCurrenttab() {
		mBtncurrent.setBackgroundColor(mContext.getResources().getColor(
				R.color.actionbar_bg));
		mBtnexpired.setBackgroundColor(mContext.getResources().getColor(
				R.color.primaryColor));
		mBtnredeem.setBackgroundColor(mContext.getResources().getColor(
				R.color.primaryColor));
		mBtncurrent.setTextColor(mContext.getResources().getColor(R.color.white));
		mBtnexpired.setTextColor(mContext.getResources().getColor(
				R.color.actionbar_bg));
		mBtnredeem.setTextColor(mContext.getResources().getColor(
				R.color.actionbar_bg));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Only settings is hidden here, so logout stays in the menu.
		MenuItem settings = menu.findItem(R.id.action_settings);
		settings.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;
		case R.id.action_logout:

			// Logging out finishes this screen, sets "logout" true, clears "gcmresult", sets
			// "isloggedin" false and then opens the login screen.
			this.finish();
			Intent in = new Intent(mContext, LoginActivity.class);
			SharedPreferenceUtil.saveBooleanInSP(mContext, "logout", true);
			SharedPreferenceUtil.saveStringInSP(mContext, "gcmresult", "");
			SharedPreferenceUtil.saveBooleanInSP(mContext, "isloggedin", false);
			startActivity(in);

			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}
