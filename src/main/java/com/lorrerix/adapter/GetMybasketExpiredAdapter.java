/*
 * Lists expired basket deals, one details row each, with the original price always struck through
 * next to the selling price. Each row's image height is fixed to three eighths of the screen
 * height. Caching a ViewHolder in the row tag avoids repeated view lookups on recycled rows, and
 * images load through Picasso. Tapping a row's header opens BasketExpiredDetailsActivity with the
 * full list and the tapped index, leaving this activity open.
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

import com.lorrerix.R;
import com.lorrerix.menuacts.BasketExpiredDetailsActivity;
import com.lorrerix.model.MybasketModel;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetMybasketExpiredAdapter extends BaseAdapter {
    private Activity mContext;
    private List<MybasketModel> dealsitems = new ArrayList<MybasketModel>();
    private LayoutInflater li;
    private int imgheight;
    private int imgwidth;
    private String devRes;


    public GetMybasketExpiredAdapter(Activity context, List<MybasketModel> list){
        mContext = context;
        li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dealsitems = list;
        // The string is split on an upper-case X into width and height; "720X1280" gives imgwidth
        // 540 and imgheight 480, and that height is later applied to each row's image. A string
        // without an X, or with a non-numeric part, makes the constructor throw.
        devRes = Utils.getDeviceResolution(mContext);
        String splitdevRes[] = devRes.split("X");
        imgwidth = Integer.parseInt(splitdevRes[0])*3/4;
        imgheight = Integer.parseInt(splitdevRes[1])*3/8;
    }

    @Override
    public int getCount() {
        // Null and empty lists both report zero rows.
        if (dealsitems != null && dealsitems.size() > 0)
            return dealsitems.size();
        else
            return 0;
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
        // Only new rows are inflated and searched for their children; the holder saved in the tag
        // serves recycled rows.
        if (v == null) {
            v = li.inflate(R.layout.details, null);
            holder = new ViewHolder();
            holder.dealImg = v.findViewById(R.id.imageViewDeal);
            holder.dealname = v.findViewById(R.id.textDealname);
            holder.textDescription = v.findViewById(R.id.textDescription);
            holder.linearHeaderLayout = v.findViewById(R.id.linearHeaderLayout);
            holder.sellingDealPrice = v.findViewById(R.id.sellingDealPrice);
            holder.dealPrice = v.findViewById(R.id.dealPrice);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.dealname.setText(dealsitems.get(position).dealName);
        holder.sellingDealPrice.setText(dealsitems.get(position).sellingDealPrice);
        // No comparison with the selling price is made here, so the original price is always shown
        // and struck through, even when the two are equal.
        holder.dealPrice.setText(dealsitems.get(position).dealPrice);
        String imageUrl = dealsitems.get(position).dealImage;
        holder.dealPrice.setPaintFlags(holder.dealPrice.getPaintFlags()	| Paint.STRIKE_THRU_TEXT_FLAG);
        holder.textDescription.setText("Description:  : " +dealsitems.get(position).dealDescription );
        // Sets the image height from the value computed once in the constructor, for example 480
        // px on a screen 1280 px high; the width keeps whatever the layout gives.
        ViewGroup.LayoutParams params = holder.dealImg.getLayoutParams();
        params.height = imgheight;
        holder.dealImg.setLayoutParams(params);

        // encode spaces so the URL can be loaded
        if(imageUrl.contains(" ")){
            // Only spaces are encoded, so "old deal.png" becomes "old%20deal.png"; a null
            // dealImage throws at contains.
            imageUrl = imageUrl.replace(" ", "%20");
        }
        // fit() scales the image to the ImageView's size, which includes the height just set; the
        // placeholder shows while loading and app_icon if loading fails.
        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.app_icon)
                .fit()
                .tag(mContext)
                .into(holder.dealImg);
        holder.dealImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The listener is replaced on each bind, so the captured position tracks the deal now in
        // this recycled row.
        holder.linearHeaderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callDetailActivity(position);
            }
        });

        return v;
    }

    protected void callDetailActivity(int position) {
        Intent in = new Intent(mContext, BasketExpiredDetailsActivity.class);
        Bundle b = new Bundle();
        // Sends the whole list so the detail screen can find the deal by index; the cast needs a
        // Serializable list such as ArrayList.
        b.putSerializable("Businessdealsdata", (Serializable) dealsitems);
        b.putInt("Businessdealsposition", position);
        in.putExtras(b);
        mContext.startActivity(in);
    }
    public class ViewHolder {
        ImageView dealImg;
        TextView dealname;
        TextView dealonly;
        LinearLayout linearHeaderLayout;
        TextView textDescription;
        TextView sellingDealPrice;
        TextView dealPrice;
    }
}
