/*
 * Fills a list of business deals using the same row layout as the other deal adapters, but it
 * shows the original price struck through only when it differs from the selling price. Both the
 * button and the image call callDetailActivity with the row's position, with no login check, and
 * that method hands the full list and the position to the details screen. Deal images and merchant
 * logos load through Picasso, with spaces in their URLs percent-encoded first.
 */
package com.lorrerix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.lorrerix.GetBusinessDealsDetailsActivity;
import com.lorrerix.R;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetBusinessDealsAdapter extends BaseAdapter {
	private List<BusinessDealsModel> dealsitems = new ArrayList<BusinessDealsModel>();
	private Activity mContext;
	private LayoutInflater li;
	/**
	 * Overwritten on every getView call, so it carries no state from one row to the next.
	 */
	private String imageUrl="";
	private String devRes;

	public GetBusinessDealsAdapter(Activity context,
			List<BusinessDealsModel> listdeals) {
		this.mContext = context;
		li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dealsitems = listdeals;
		this.devRes = Utils.getDeviceResolution(mContext);
		String[] splitdevRes = devRes.split("X");
		
	}

	@Override
	public int getCount() {
		return dealsitems != null && dealsitems.size() > 0 ? dealsitems.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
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
		ViewHolder holder;
		// Lookups run once per inflated row and are cached in its tag; recycled rows get the same
		// holder back.
		if (v == null) {
			v = li.inflate(R.layout.getbusinessdealscustom, null);
			holder = new ViewHolder();

			holder.dealImg = v.findViewById(R.id.imageViewDeal);
			holder.dealname = v.findViewById(R.id.textDealname);
			holder.sellingDealPrice = v.findViewById(R.id.sellingDealPrice);
			holder.dealPrice = v.findViewById(R.id.dealPrice);
			holder.viewreal = v.findViewById(R.id.btnViewdeal);
			holder.merchantImg = v.findViewById(R.id.imageViewMerchant);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.dealname.setText(dealsitems.get(position).dealName);
		// equalsIgnoreCase is called on the selling price, so it must not be null; for example,
		// selling "8.00" against deal "10.00" shows "10.00" struck through, while "10.00" against
		// "10.00" clears the text.
		String sellingPrice = dealsitems.get(position).sellingDealPrice;
		String dealPrice =  dealsitems.get(position).dealPrice;
		holder.sellingDealPrice.setText(sellingPrice);
		
		// Show the original price struck through only when it differs
		if(!sellingPrice.equalsIgnoreCase(dealPrice)){
			holder.dealPrice.setText(dealsitems.get(position).dealPrice);
			holder.dealPrice.setPaintFlags(holder.dealPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			// Clearing the text matters for recycled rows, which could otherwise still show the
			// previous deal's price.
			holder.dealPrice.setText("");
		}

		  imageUrl = dealsitems.get(position).dealImage;
		// Only spaces are encoded, so "my deal.png" is loaded as "my%20deal.png".
		if (imageUrl.contains(" ")) {
			imageUrl = imageUrl.replace(" ", "%20");
		}
		// No height is forced here, so fit() uses whatever size the row layout gives the image
		// view.
		Picasso.with(mContext).load(imageUrl)
				.placeholder(R.drawable.placeholder).error(R.drawable.app_icon).fit().tag(mContext).into(holder.dealImg);
		holder.dealImg.setScaleType(ScaleType.CENTER_INSIDE);
		
		String merchantImageurl = dealsitems.get(position).merchantImg;
		
		if (merchantImageurl.contains(" ")) {
			merchantImageurl = merchantImageurl.replace(" ", "%20");
		}
		// The merchant logo is scaled to the square dimension resource and centred inside it
		// without cropping.
		Picasso.with(mContext).load(merchantImageurl).placeholder(R.drawable.placeholder).error(R.drawable.app_icon)
				.resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size).centerInside().tag(mContext).into(holder.merchantImg);

		holder.viewreal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged in or not, the details open: this is the public preview too, and the
				// details screen sends a logged-out user to log in before reserving.
				callDetailActivity(position);

			}
		});
		
		// The image is a second tap target that opens the same details as the button.
		holder.dealImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callDetailActivity(position);

			}
		});

		return v;
	}

	
	protected void callDetailActivity(int position) {
		Intent in = new Intent(mContext, GetBusinessDealsDetailsActivity.class);
		Bundle b = new Bundle();
		
		// The details screen gets the whole list plus the index, so it can find the chosen deal
		// itself; the cast needs the runtime list to be Serializable.
		b.putSerializable("Businessdealsdata", (Serializable) dealsitems);
		b.putInt("Businessdealsposition", position);
		in.putExtras(b);
		mContext.startActivity(in);
	}


	/**
	 * Holds one row's views so that rebinding a recycled row skips the findViewById calls.
	 */
	public class ViewHolder {
		ImageView dealImg;

		TextView dealname;

		TextView sellingDealPrice;

		TextView dealPrice;

		Button viewreal;

		ImageView merchantImg;
	}
}
