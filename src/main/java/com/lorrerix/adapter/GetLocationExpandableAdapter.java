/*
 * Feeds an ExpandableListView with one group per header string and, under each group, the stores
 * the map holds for that header. Every lookup goes through the header: the group position picks
 * the header, the header picks the store list, and the child position picks the store. Each store
 * row shows the name and address and, when tapped, opens LocationStoresActivity with the store's
 * merchant id and address. Rows are recycled through convertView.
 */
package com.lorrerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorrerix.LocationStoresActivity;
import com.lorrerix.R;
import com.lorrerix.model.NewLocationModel;

import java.util.HashMap;
import java.util.List;

/**
 * Stores grouped by operation type. A tapped store opens its deals in LocationStoresActivity.
 */
public class GetLocationExpandableAdapter extends BaseExpandableListAdapter {
	private Activity mContext;
	private LayoutInflater li;
	private List<String> listDataHeader;
	private HashMap<String, List<NewLocationModel>> listChildData;

	public GetLocationExpandableAdapter(Activity context, List<String> listDataHeader,
			HashMap<String, List<NewLocationModel>> listChildData) {
		this.mContext = context;
		li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listDataHeader = listDataHeader;
		this.listChildData = listChildData;
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The map's get returns null for a header it doesn't hold, so each header in
		// listDataHeader needs a list in listChildData.
		return listChildData.get(listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listChildData.get(listDataHeader.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are only positions, which matches hasStableIds reporting false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled header view is reused, and only its text is replaced.
		View v = convertView;
		if (v == null)
			v = li.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) v.findViewById(android.R.id.text1)).setText(listDataHeader.get(groupPosition));
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = li.inflate(R.layout.getlocationdealsadapter, parent, false);
		final NewLocationModel store = (NewLocationModel) getChild(groupPosition, childPosition);
		((TextView) v.findViewById(R.id.merchantName)).setText(store.getMerchantName());
		((TextView) v.findViewById(R.id.addressText)).setText(store.getAddress());
		// The listener is set on every bind and replaces the one from the row's previous store, so
		// a recycled row opens the store it now shows.
		v.findViewById(R.id.locationDealRL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// LocationStoresActivity reads both extras unchecked
				Intent in = new Intent(mContext, LocationStoresActivity.class);
				in.putExtra("MerchantId", store.getMerchantID());
				in.putExtra("MerchantAddress", store.getAddress());
				mContext.startActivity(in);
			}
		});
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
