/*
 * Shows a grid of buttons whose labels come from the loyality_items string array. Tapping one of
 * the first four positions opens the current offers, redeemed, expired offers or profile screen.
 * The inner adapter reads the activity's griditems directly, so the array must be loaded before
 * the adapter is attached. Footer texts open privacy, terms and help.
 */
package com.lorrerix.menuacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.R;
import com.lorrerix.menuacts.loyality.CurrentOffersActivity;
import com.lorrerix.menuacts.loyality.ExpiredOffersActivity;
import com.lorrerix.menuacts.loyality.MyProfileActivity;
import com.lorrerix.menuacts.loyality.RedeemedActivity;
import com.lorrerix.utils.Utils;

public class MyLoyalityActivity extends BaseActionBarActivity
{
	private MyLoyalityActivity mContext = null;
	private GridView gv = null;
	private String griditems[] = null;
	private TextView privacyTxt , termstxt;
	private TextView helptxt = null;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homegrid);
		mContext = this;
		gv=findViewById(R.id.gv);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
		getSupportActionBar().setTitle(mContext.getString(R.string.loyalitytxt));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// This must come before gv.setAdapter, because the adapter's getCount and getView read
		// griditems as soon as the grid asks for cells.
		griditems = getResources().getStringArray(R.array.loyality_items);
		gv.setAdapter(new MyHomecustomadapter());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent in = null;
				// Positions 0 to 3 follow the order of the loyality_items labels. Reordering the
				// array changes which screen each label opens.
				switch(position)
				{
				case 0:
				{
					in = new Intent(mContext , CurrentOffersActivity.class);
					break;
				}
				case 1:
				{
					in = new Intent(mContext , RedeemedActivity.class);
					break;
				}
				case 2:
				{
					in = new Intent(mContext , ExpiredOffersActivity.class);
					break;
				}
				case 3:
				{
					in = new Intent(mContext , MyProfileActivity.class);
					break;
				}
				}
				startActivity(in);

			}
		});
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
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The base activity builds the menu unchanged, so unlike the deals screen nothing is
		// hidden here.
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch(item.getItemId())
		{
		case android.R.id.home:
		{
			// The up arrow acts as back and returns to the previous screen.
			super.onBackPressed();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * This is a non-static inner class, so it can read the activity's griditems and call
	 * getSystemService. It produces one cell per label.
	 */
	public class MyHomecustomadapter extends BaseAdapter
	{
		/**
		 * The inflater is looked up when the adapter is constructed, which happens in onCreate
		 * after the activity is attached to its context.
		 */
		private LayoutInflater li=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@Override
		public int getCount() 
		{
			// An array length is never negative, so this yields the label count. For example, four
			// labels give four cells.
			return griditems.length > 0?griditems.length:0;
		}

		@Override
		public Object getItem(int position) 
		{
			// The position itself stands in for the item, and the click listener uses only the
			// position.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) 
		{
			View v=view;
			// A recycled view is reused and a new cell is inflated only when none is passed in.
			// The label is set on every call because a recycled cell may still show another
			// position's text.
			if(v==null)
				v=li.inflate(R.layout.homegvcustom, null);
			Button item = v.findViewById(R.id.item);
			item.setText(griditems[position]);
			return v;
		}

	}
}
