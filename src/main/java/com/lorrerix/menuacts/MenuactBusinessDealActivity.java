/*
 * Shows the business deals for the merchant id stored in shared preferences in a grid. When the
 * device is online and a "Merchantid" value exists, onCreate starts a BusinessDealsAsyncTask with
 * this activity as its delegate. The pre-execute callback shows a blocking progress dialog. The
 * finish callback dismisses it and then either fills the grid through FindbusinessdealsAdapter or
 * hides the grid and raises dialog 700. When offline, dialog 100 is raised instead. Footer texts
 * open privacy, terms and help.
 */
package com.lorrerix.menuacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.R;
import com.lorrerix.adapter.FindbusinessdealsAdapter;
import com.lorrerix.asynctask.BusinessDealsAsyncTask;
import com.lorrerix.interfaces.GetBusinessDealsInterface;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.util.List;

public class MenuactBusinessDealActivity extends BaseActionBarActivity implements GetBusinessDealsInterface,
OnDialogFragmentClickListener
{
	private MenuactBusinessDealActivity mContext = null;
	private GridView gv = null;
	private TextView privacyTxt , termstxt;
	private TextView helptxt = null;
	private BusinessDealsAsyncTask mGetBusinessDealsAsyncTask;
	private FindbusinessdealsAdapter adapter;
	private ProgressDialog pg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);
		mContext = this;
		// initComponents must run before the click listeners below are attached, because the view
		// fields stay null until findViewById assigns them.
		initComponents();
		getBusinessDetails();
		getSupportActionBar().setTitle(R.string.businessdealsText);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		privacyTxt.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Utils.callPrivacydisplay(mContext);
				
			}
		});
		termstxt.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Utils.callTermsdisplay(mContext);
				
			}
		});
		helptxt.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
			Intent in = new Intent(mContext , HelpActivity.class);
			startActivity(in);
				
			}
		});
	}
	
	private void getBusinessDetails() {
		if(Utils.isOnline(mContext))
    	{
    		String merchantid = SharedPreferenceUtil.getStringFromSP(mContext, "Merchantid");
    		// With no stored merchant id, no request is started: no progress dialog, no error
    		// dialog, and the grid stays empty.
    		if(merchantid != null)
    		{
    			mGetBusinessDealsAsyncTask = new BusinessDealsAsyncTask(merchantid);
    			// The delegate is set before execute so the task can report back through the
    			// GetBusinessDealsInterface methods of this activity.
    			mGetBusinessDealsAsyncTask.delegate = this;
    			mGetBusinessDealsAsyncTask.execute();
    		}
    	}
    	else
    	{
    		// Dialog id 100 marks the offline case; onPositiveButtonClicked has no case for it, so
    		// its positive button leaves this screen open.
    		showDialogFragment(100);
    	}
    }
	private void initComponents() {
		gv=findViewById(R.id.gv);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem  logout = menu.findItem(R.id.action_logout);
		// The logout and settings items of the shared main menu are hidden on this screen.
		logout.setVisible(false);
		MenuItem  settings = menu.findItem(R.id.action_settings);
		settings.setVisible(false);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
		case android.R.id.home:
		{
			// The action bar's up arrow behaves like the back button.
			super.onBackPressed();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onGetBusinessDealsPreexecute() 
	{
		pg=new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.loadingdata));
		pg.setIndeterminate(true);
		// The dialog cannot be cancelled, so the user waits until onGetBusinessDealsProcessFinish
		// dismisses it.
		pg.setCancelable(false);
		pg.show();
		
	}
	@Override
	public void onGetBusinessDealsProcessFinish(List<BusinessDealsModel> mGetBusinessDealsModelList,
		String error) 
	{
		// A null or empty list is handled like a failure. For example, zero deals hides the grid
		// and shows dialog 700 instead of an empty grid.
		if(mGetBusinessDealsModelList != null && mGetBusinessDealsModelList.size() > 0)
		{
			pg.dismiss();
			adapter= new FindbusinessdealsAdapter(mContext, mGetBusinessDealsModelList);
            gv.setAdapter(adapter);
		}
		else
		{
			pg.dismiss();
			gv.setVisibility(View.GONE);
			showDialogFragment(700);
		}
		if(error != null)
		{
			pg.dismiss();
		}
		
	}
	
	@Override
	public void onPositiveButtonClicked(int id) 
	{
		
		switch(id)
		{
		// Dialog 700 is the no-deals dialog raised above, and confirming it closes this screen.
		case 700:
		{
			super.onBackPressed();
			break;
		}
		}
	}
}
