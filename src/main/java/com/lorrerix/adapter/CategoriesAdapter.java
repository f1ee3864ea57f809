/*
 * Supplies spinner rows for a list of categories, and each row shows one category's name in a
 * shared row layout. The constructor flag decides whether the layout's own colours are kept or
 * replaced with white and black.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.R;
import com.lorrerix.model.CategoriesModel;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends BaseAdapter {

	private Context con = null;
	/**
	 * Replaced by the constructor argument, which is held by reference, so later changes to the
	 * caller's list appear once the adapter is told the data changed.
	 */
	private List<CategoriesModel> listcategories = new ArrayList<CategoriesModel>();
	private boolean keepLayoutColours = false;

	public CategoriesAdapter(Context con, List<CategoriesModel> list, boolean keepLayoutColours) {
		this.con = con;
		this.listcategories = list;
		this.keepLayoutColours = keepLayoutColours;
		
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so getView is never called for a
		// position.
		return listcategories != null && listcategories.size() > 0 ? listcategories
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index boxed as an Integer rather than the category, so callers must look the
		// category up by index themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (v == null) {

			// Inflates only when no recycled row is passed in; the name below is rebound on every
			// call, so a reused row never keeps an old label.
			v = li.inflate(R.layout.spinneritem, null);
		}
		TextView text = v.findViewById(R.id.text);
		text.setText(listcategories.get(position).dealCatName);

		
		// When the flag is set, nothing below touches the colours, so the row keeps what the
		// layout defines.
		RelativeLayout rel = v.findViewById(R.id.rel);
		// Without the flag, rows get a white background with black text
 		if(!keepLayoutColours){
			rel.setBackgroundColor(con.getResources().getColor(R.color.white));
			text.setTextColor(con.getResources().getColor(R.color.black));
		}
		
		return v;
	}

}
