/*
 * Shows the customer's loyalty deals whose status is exactly "Expired", loaded for the "profileid"
 * stored in shared preferences. onCreate sets the title and header text, then starts
 * GetLoyalitydealsAsyncTask with this activity as delegate. The task reports back through
 * ongetLoyalityPreexecute, which opens a progress dialog, and ongetLoyalityProcessFinish, which
 * filters into expiredList, sets the adapter and closes the dialog. Tapping a row opens
 * LoyaltyWithMapDetailsActivity with the filtered list and the tapped position.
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
import com.lorrerix.model.MyloyalityModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpiredOffersActivity extends BaseActionBarActivity implements MyLoyalitydealsInterface
{
	private ExpiredOffersActivity mContext = null;
	private ListView lv = null;
	private TextView headerText = null;
	private String customerId ="";
	private GetLoyalitydealsAsyncTask mGetloyalitydealssyncTask;
	/**
	 * Filtered deals in adapter row order. It is null until a non-empty result arrives, and the
	 * click listener indexes it by row position.
	 */
	private List<MyloyalityModel> expiredList =null;
	private ProgressDialog pg;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loyality);
		mContext=this;
		initComponents();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(mContext.getString(R.string.expiredtext));

		// The shared activity_loyality layout is reused, so the header text is what marks this
		// screen as the expired list.
		headerText.setText(mContext.getString(R.string.expiredText));

		customerId = SharedPreferenceUtil.getStringFromSP(mContext, "profileid");
		getLoyalityDeals(customerId);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				Intent in = new Intent(mContext,
						LoyaltyWithMapDetailsActivity.class);
				Bundle b = new Bundle();
				// The position only makes sense against expiredList, because it indexes the
				// filtered list and not the full server result.
				b.putSerializable("Loyalitydata", (Serializable)expiredList );
				b.putInt("Loyalitydealspos", position);
				in.putExtras(b);
				mContext.startActivity(in);
			}
		});
	}

	private void initComponents() {
		lv = findViewById(R.id.gv);
        headerText=findViewById(R.id.businessText);
	}

	private void getLoyalityDeals(String CustomerID)
	{
		// When Utils.isOnline is false, only dialog code 100 is shown and no request is made.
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
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		    case android.R.id.home:
		    	// The up arrow acts as back, and the super call still runs afterwards.
		    	super.onBackPressed();
		    	break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void ongetLoyalityProcessFinish(List<MyloyalityModel> posts,String errorMessage)
	{
		// A null or empty result skips filtering and only shows the no-data toast.
		if (posts != null && posts.size() > 0)
		{
			expiredList = new ArrayList<MyloyalityModel>();
			dismissprogressdialog();
			// keep only the expired deals
			for(int i=0;i<posts.size();i++)
			{
				// matches needs the whole Status to equal "Expired". For example, [Expired,
				// Reserved] leaves one row.
				if(posts.get(i).Status.matches("Expired"))
				{
					expiredList.add(posts.get(i));
				}
			}
			if (expiredList!=null && expiredList.size()>0)
			{
				lv.setAdapter(new LoyalitydealsAdapter(mContext,expiredList));
			}
			else
			{
				// Every deal was filtered out, so the no-deals dialog is shown and no adapter is
				// set.
				showDialogFragment(500, getString(R.string.loyaltynodealsfound));
			}
		}
		else
		{
			dismissprogressdialog();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable), mContext);
		}
		
		// Repeat closes are harmless because dismissprogressdialog checks isShowing.
		if (errorMessage != null) {
			dismissprogressdialog();
		}
	}

	@Override
	public void ongetLoyalityPreexecute() {
		showprogressdialog();
	}
	private void showprogressdialog() {

		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.loadingdata));
		pg.setIndeterminate(true);
		// Not cancelable, so only dismissprogressdialog closes it once the result arrives.
		pg.setCancelable(false);

		pg.show();
	}

	private void dismissprogressdialog() {
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
			pg.cancel();
		}
	}
	
}
