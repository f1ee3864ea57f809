/*
 * Feeds a list of loyalty deals into a list widget, one details row per deal, showing its name,
 * description, selling price, original price and an image loaded by Picasso. The original price is
 * struck through when it differs from the selling price. Rows are recycled through a ViewHolder
 * stored in each row's tag, so getView inflates only when the list hands back no reusable view.
 * Tapping a row's header layout calls callDetailActivity, which sends the whole list and the
 * tapped index to LoyaltyDetailsActivity. The constructor keeps the caller's list by reference
 * rather than copying it.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrerix.LoyaltyDetailsActivity;
import com.lorrerix.R;
import com.lorrerix.model.LoyalityModel;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetLoyaltyAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller share
     * one list object.
     */
    private List<LoyalityModel> dealsitems = new ArrayList<LoyalityModel>();
    private LayoutInflater li;
    private int imgheight;
    private int imgwidth;
    private String devRes;


    public  GetLoyaltyAdapter(Activity context, List<LoyalityModel> list){
        mContext = context;
        li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dealsitems = list;
        // The string is split on an upper-case X into width and height; "720X1280" gives imgwidth
        // 540 and imgheight 480. A string without an X, or with a non-numeric part, makes the
        // constructor throw.
        devRes = Utils.getDeviceResolution(mContext);
        String splitdevRes[] = devRes.split("X");
        imgwidth = Integer.parseInt(splitdevRes[0])*3/4;
        imgheight = Integer.parseInt(splitdevRes[1])*3/8;
    }

    @Override
    public int getCount() {
        // Null and empty lists both report zero rows, so the list widget never asks getView for a
        // row.
        if (dealsitems != null && dealsitems.size() > 0)
            return dealsitems.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the model; getView reads each deal from the list by
        // index instead.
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
        // Inflation and the findViewById lookups happen only for a new row; storing the holder as
        // the tag lets recycled rows skip both.
        if (v == null) {
            v = li.inflate(R.layout.details, null);
            holder = new ViewHolder();
            holder.dealImg = v.findViewById(R.id.imageViewDeal);
            holder.dealname = v.findViewById(R.id.textDealname);
            holder.linearHeaderLayout = v.findViewById(R.id.linearHeaderLayout);
            holder.sellingDealPrice = v.findViewById(R.id.sellingDealPrice);
            holder.dealPrice = v.findViewById(R.id.dealPrice);
            holder.dealDiscription = v.findViewById(R.id.textDescription);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Every field is rewritten on each call, because a recycled row still shows the previous
        // deal's values.
        holder.dealname.setText(dealsitems.get(position).dealName);
        holder.dealDiscription.setText("Description:  : " +dealsitems.get(position).DealDescription );
        holder.dealPrice.setPaintFlags(holder.dealPrice.getPaintFlags()	| Paint.STRIKE_THRU_TEXT_FLAG);
        holder.dealDiscription.setText("Description:  : " +dealsitems.get(position).DealDescription );

        String sellingPrice = dealsitems.get(position).sellingDealPrice;
        String dealPrice = dealsitems.get(position).dealPrice;
        holder.sellingDealPrice.setText(sellingPrice);

        // sellingDealPrice must be non-null. The original
        // price is shown struck through only when it differs from the selling price, ignoring
        // case.
        if(!sellingPrice.equalsIgnoreCase(dealPrice)){
            holder.dealPrice.setText(dealsitems.get(position).dealPrice);
            holder.dealPrice.setPaintFlags(holder.dealPrice.getPaintFlags()	| Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.dealPrice.setText("");
        }
        String imageUrl = dealsitems.get(position).dealImage;

        // encode spaces so the URL can be loaded
        if(imageUrl.contains(" ")){
            // Only spaces are encoded, so "deal img.png" becomes "deal%20img.png"; a null
            // dealImage makes contains throw.
            imageUrl = imageUrl.replace(" ", "%20");
        }
        // Picasso shows the placeholder while loading and app_icon if the load fails, fit() scales
        // to the ImageView's measured size, and a new load into a recycled ImageView replaces its
        // earlier request.
        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.app_icon)
                .fit()
                .tag(mContext)
                .into(holder.dealImg);
        holder.dealImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // A new listener is set on every bind, so the captured position always matches the deal
        // now shown in the recycled row.
        holder.linearHeaderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callDetailActivity(position);
            }
        });

        return v;
    }

    protected void callDetailActivity(int position) {
        Intent in = new Intent(mContext, LoyaltyDetailsActivity.class);
        Bundle b = new Bundle();
        // The whole list goes with the index so the detail screen can pick out the tapped deal;
        // the cast throws ClassCastException unless the list is a Serializable implementation such
        // as ArrayList.
        b.putSerializable("Businessdealsdata", (Serializable) dealsitems);
        b.putInt("Businessdealsposition", position);
        in.putExtras(b);
        mContext.startActivity(in);
    }


    /**
     * Holds child view references found once at inflation, so binding a recycled row needs no
     * findViewById calls.
     */
    public class ViewHolder {
        ImageView dealImg;
        TextView dealname;
        TextView dealonly;
        TextView dealDiscription;
        LinearLayout linearHeaderLayout;
        TextView sellingDealPrice;
        TextView dealPrice;
    }
}
