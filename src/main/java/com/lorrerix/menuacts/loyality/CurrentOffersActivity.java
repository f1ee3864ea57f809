/*
 * Loads the signed-in customer's loyalty deals, keeps only those whose status is exactly
 * "Reserved", and lists them. onCreate reads the "profileid" preference and starts
 * GetLoyalitydealsAsyncTask with this activity as its delegate. The task reports back through
 * ongetLoyalityPreexecute, which opens the progress dialog kept in pg, and
 * ongetLoyalityProcessFinish, which filters the deals, sets the adapter and closes the dialog. The
 * filtered list in reservedList is shared with the row click listener, which passes it on to the
 * detail screen. The footer texts open the privacy, terms and help screens.
 */
package com.lorrerix.menuacts.loyality;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.R;
import com.lorrerix.adapter.LoyalitydealsAdapter;
import com.lorrerix.asynctask.GetLoyalitydealsAsyncTask;
import com.lorrerix.interfaces.MyLoyalitydealsInterface;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.MyloyalityModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CurrentOffersActivity extends BaseActionBarActivity implements MyLoyalitydealsInterface {
	private CurrentOffersActivity mContext = null;
	private ListView lv = null;
    private TextView privacyTxt, termstxt;
	private String customerId = "";
	private GetLoyalitydealsAsyncTask mGetloyalitydealssyncTask;
	/**
	 * Holds the filtered deals in the same order as the adapter rows. It stays null until the
	 * first non-empty result arrives.
	 */
	private List<MyloyalityModel> reservedList = null;
	private ProgressDialog pg;
    private TextView helptxt = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loyality);
		mContext = this;
		initComponents();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(mContext.getString(R.string.currentofferstext));
		// The request starts right away in onCreate, so the list stays empty until the async
		// callback fills it.
		customerId = SharedPreferenceUtil.getStringFromSP(mContext, "profileid");
		getLoyalityDeals(customerId);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// LoyaltyModifiedDetailsActivity reads back the same "Loyalitydata" and
				// "Loyalitydealspos" keys to pick the tapped deal.
				Intent in = new Intent(mContext, LoyaltyModifiedDetailsActivity.class);
				Bundle b = new Bundle();
				// The whole filtered list goes along with the tapped position, so the position
				// must index reservedList in the same order the adapter shows it.
				b.putSerializable("Loyalitydata", (Serializable) reservedList);
				b.putInt("Loyalitydealspos", position);
				in.putExtras(b);
                mContext.startActivity(in);


			}
		});


        privacyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callPrivacydisplay(mContext);

            }
        });


        termstxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callTermsdisplay(mContext);

            }
        });


        helptxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in1 = new Intent(mContext, HelpActivity.class);
                startActivity(in1);

            }
        });
	}
    private void initComponents() {
        lv = findViewById(R.id.gv);
        privacyTxt= findViewById(R.id.policy);
        termstxt= findViewById(R.id.terms);
        helptxt = findViewById(R.id.help);
    }

	/**
	 * Only starts the network task when Utils.isOnline is true; otherwise it shows dialog code 100
	 * and nothing loads. The delegate is set before execute so the task's callbacks can reach this
	 * activity.
	 */
	private void getLoyalityDeals(String CustomerID) {
		if (Utils.isOnline(mContext)) {
			mGetloyalitydealssyncTask = new GetLoyalitydealsAsyncTask(CustomerID);
			mGetloyalitydealssyncTask.delegate = this;
			mGetloyalitydealssyncTask.execute();
		} else {
			showDialogFragment(100);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate behaves like back. The super call below still runs for
		// every item.
		case android.R.id.home:
			super.onBackPressed();
			break;



		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void ongetLoyalityProcessFinish(List<MyloyalityModel> posts,
			String errorMessage) {
		// Only a non-empty result is filtered. A null or empty result just closes the dialog and
		// shows the no-data toast, and reservedList is not replaced.
		if (posts != null && posts.size() > 0) {
			reservedList = new ArrayList<MyloyalityModel>();
			dismissprogressdialog();
			// only reserved deals are shown as current offers
			for (int i = 0; i < posts.size(); i++) {
				// String.matches tests the whole Status against the pattern, so only an exact
				// "Reserved" passes. Example: statuses [Reserved, Expired, Reserved] give two
				// rows, and row 1 is the deal at original index 2.
				if (posts.get(i).Status.matches("Reserved")) {
					reservedList.add(posts.get(i));
				}
			}
			// When every deal is filtered out, the no-deals dialog (code 500) is shown and no new
			// adapter is set.
			if (reservedList!=null && reservedList.size()>0) {
				lv.setAdapter(new LoyalitydealsAdapter(mContext,reservedList));
			}else{
				showDialogFragment(500, getString(R.string.loyaltynodealsfound));
			}
		} else {
			dismissprogressdialog();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable),
					mContext);
		}

		// Closing again here is harmless because dismissprogressdialog checks isShowing first.
		if (errorMessage != null) {
			dismissprogressdialog();
		}
	}

	@Override
	public void ongetLoyalityPreexecute() {
		// Runs before the result, so pg already exists by the time ongetLoyalityProcessFinish
		// tries to close it.
		showprogressdialog();
	}
	private void showprogressdialog() {

		// A new dialog is built on each load. Because it is not cancelable, the back key cannot
		// close it; only dismissprogressdialog can.
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.loadingdata));
		pg.setIndeterminate(true);
		pg.setCancelable(false);

		pg.show();
	}

	private void dismissprogressdialog() {
		// Does nothing when no dialog was created or it is already closed, so it may be called
		// more than once for one result.
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
			pg.cancel();
		}
	}

}
