/*
 * Fills a list of location deals in the business deals row layout, showing the name, selling
 * price, struck-through original price, a deal image and a merchant logo. The constructor turns
 * the device resolution into a fixed image height that getView applies to every row before Picasso
 * loads the image. Tapping the button or the image opens the hot finds detail screen only when the
 * stored "isloggedin" flag is true, and otherwise opens the login screen. The detail screen
 * receives the full list and the tapped position.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.menuacts.GetHotFindzDetailsActivity;
import com.lorrerix.model.LocationdealsModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetHotfindzAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument and held by reference; both getView and
	 * callDetailActivity index into it.
	 */
	private List<LocationdealsModel> dealsitems = new ArrayList<LocationdealsModel>();
	private Activity mContext;
	private LayoutInflater li;
	private String devRes;
	private int imgwidth;
	private int imgheight;

	public GetHotfindzAdapter(Activity context,
			List<LocationdealsModel> listdeals) {
		this.mContext = context;
		li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dealsitems = listdeals;
		// Resolution comes as "<width>X<height>"
		devRes = Utils.getDeviceResolution(mContext);
		String[] splitdevRes = devRes.split("X");
		// A non-numeric part makes parseInt throw NumberFormatException, and a value without "X"
		// makes reading index 1 throw ArrayIndexOutOfBoundsException.
		imgwidth = Integer.parseInt(splitdevRes[0]);
		imgheight = Integer.parseInt(splitdevRes[1]);
		imgwidth = imgwidth * 3 / 4;
		// Worked example: "720X1280" gives a width of 720*3/4 = 540 and a height of 1280*3/8 =
		// 480, with integer division rounding down.
		imgheight = imgheight * 3 / 8;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// Inflates and caches the child views only for a new row; a recycled row's holder comes
		// back from the tag.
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
		holder.sellingDealPrice.setText(dealsitems.get(position).sellingDealPrice);
		holder.dealPrice.setText(dealsitems.get(position).dealPrice);

		// The strike-through is applied to the original price on every row, regardless of whether
		// it equals the selling price.
		holder.dealPrice.setPaintFlags(holder.dealPrice.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);

		String imageUrl = dealsitems.get(position).dealImage;

		// The height is set before the load because fit() sizes the image to the view's measured
		// bounds.
		LayoutParams params = holder.dealImg.getLayoutParams();
		params.height = imgheight;
		holder.dealImg.setLayoutParams(params);

		// Spaces become %20, so "hot find.jpg" loads as "hot%20find.jpg"; no other characters are
		// encoded.
		if (imageUrl.contains(" ")) {
			imageUrl = imageUrl.replace(" ", "%20");
		}
		Picasso.with(mContext).load(imageUrl)
				.placeholder(R.drawable.placeholder).error(R.drawable.app_icon)
				.fit().tag(mContext).into(holder.dealImg);
		holder.dealImg.setScaleType(ScaleType.CENTER_INSIDE);

		String merchantImageurl = dealsitems.get(position).merchantImg;

		if (merchantImageurl.contains(" ")) {
			merchantImageurl = merchantImageurl.replace(" ", "%20");
		}
		// The logo is sized to the square dimension resource and centred inside without cropping,
		// and it is tagged with the activity like the deal image.
		Picasso.with(mContext).load(merchantImageurl)
				.placeholder(R.drawable.placeholder).error(R.drawable.app_icon)
				.resizeDimen(R.dimen.list_detail_image_size,
						R.dimen.list_detail_image_size).centerInside()
				.tag(mContext).into(holder.merchantImg);

		holder.viewreal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Read on each tap, so logging in elsewhere takes effect without rebinding the
				// row; the default is false when the key is absent.
				boolean isloggedin = SharedPreferenceUtil.getBooleanFromSP(
						mContext, "isloggedin", false);
				if (!isloggedin) {
					Intent in = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(in);
				} else {
					callDetailActivity(position);
				}

			}
		});

		// Tapping the image does what the button does, login check included.
		holder.dealImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.viewreal.performClick();

			}
		});

		return v;
	}

	protected void callDetailActivity(int position) {
		Intent in = new Intent(mContext, GetHotFindzDetailsActivity.class);
		Bundle b = new Bundle();

		// Passes the whole list and the index; the cast throws ClassCastException unless the
		// runtime list is Serializable.
		b.putSerializable("Businessdealsdata", (Serializable) dealsitems);
		b.putInt("Businessdealsposition", position);
		in.putExtras(b);
		mContext.startActivity(in);
	}

	/**
	 * Caches a row's child views, which getView stores in the row's tag.
	 */
	public class ViewHolder {
		ImageView dealImg;

		TextView dealname;

		TextView dealonly;

		TextView dealnormal;

		Button viewreal;

		ImageView merchantImg;

		TextView dealPrice;

		TextView sellingDealPrice;
	}
}
