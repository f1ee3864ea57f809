/*
 * Adapter for a list of location entries: it inflates a row layout and caches the store image,
 * merchant name, address text and row container in a ViewHolder. getView inflates a new row or
 * reuses a recycled one and returns it without writing any values from dealsitems into those
 * views. callDetailActivity starts the location stores screen with no extras.
 */
package com.lorrerix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.LocationStoresActivity;
import com.lorrerix.R;
import com.lorrerix.model.LocationListModel;
import com.lorrerix.model.LoyalityModel;

import java.util.ArrayList;
import java.util.List;

public class GetLocationDealsAdapter extends BaseAdapter {
	private List<LocationListModel> dealsitems = new ArrayList<LocationListModel>();
	private Activity mContext;
	private LayoutInflater li;
	private String imageUrl="";
	private ArrayList<LoyalityModel> deptList;
	private String devRes;

	public GetLocationDealsAdapter(Activity context,
			List<LocationListModel> listdeals) {
		this.mContext = context;
		li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dealsitems = listdeals;
		
		
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return dealsitems != null && dealsitems.size() > 0 ? dealsitems.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the location entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewTag", "InflateParams" })
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		// Lookups happen once per inflated row and are kept in its tag; a recycled row returns its
		// cached holder.
		if (v == null) {
			v = li.inflate(R.layout.getlocationdealsadapter, null);
			holder = new ViewHolder();

			
			holder.storeIV = v.findViewById(R.id.storeIV);
			holder.merchantName = v.findViewById(R.id.merchantName);
			holder.addressText = v.findViewById(R.id.addressText);
			
			holder.locationDealRL = v.findViewById(R.id.locationDealRL);
	

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		return v;
	}

	
	/**
	 * The screen is started with a bare intent, so it receives neither the list nor the position.
	 */
	protected void callDetailActivity(int position) {
		Intent in = new Intent(mContext, LocationStoresActivity.class);
		mContext.startActivity(in);
	}


	/**
	 * Holds one row's store image, merchant name, address text and container for reuse when the
	 * row is recycled.
	 */
	public class ViewHolder {
		ImageView storeIV;

		TextView merchantName;

		TextView addressText;

		
		RelativeLayout locationDealRL;

		
	}
}
