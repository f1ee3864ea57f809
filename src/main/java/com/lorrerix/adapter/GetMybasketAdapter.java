/*
 * Shows the user's basket deals in a list, one details row each, with the name, description and
 * selling price. The original price is shown struck through only when it differs from the selling
 * price. Rows are recycled with a ViewHolder kept in the row's tag, and images load through
 * Picasso with a placeholder and an error icon. Tapping a row's header closes the current activity
 * and opens MybasketDetailsActivity with the whole list and the tapped index.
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
import com.lorrerix.menuacts.MybasketDetailsActivity;
import com.lorrerix.model.MybasketModel;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetMybasketAdapter extends BaseAdapter {
    private Activity mContext;
    private List<MybasketModel> dealsitems = new ArrayList<MybasketModel>();
    private LayoutInflater li;
    private int imgheight;
    private int imgwidth;
    private String devRes;


    public GetMybasketAdapter(Activity context, List<MybasketModel> list){
        mContext = context;
        li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dealsitems = list;
        // Expects the resolution as width and height joined by an upper-case X; "1080X1920" gives
        // imgwidth 810 and imgheight 720. A missing X or a non-numeric part makes the constructor
        // throw.
        devRes = Utils.getDeviceResolution(mContext);
        String splitdevRes[] = devRes.split("X");
        imgwidth = Integer.parseInt(splitdevRes[0])*3/4;
        imgheight = Integer.parseInt(splitdevRes[1])*3/8;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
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
        // Only new rows are inflated and searched for their child views; recycled rows reuse the
        // holder taken from the tag.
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
        holder.dealname.setText(dealsitems.get(position).dealName);
        String sellingPrice = dealsitems.get(position).sellingDealPrice;
        String dealPrice = dealsitems.get(position).dealPrice;
        holder.sellingDealPrice.setText(sellingPrice);
        holder.dealDiscription.setText("Description:  : " +dealsitems.get(position).dealDescription );
        // Case is ignored, so "Free" and "FREE" count as equal and the original price is hidden. A
        // null sellingPrice throws here, while a null dealPrice compares as unequal.
        if(!sellingPrice.equalsIgnoreCase(dealPrice)){
            holder.dealPrice.setText(dealsitems.get(position).dealPrice);
            holder.dealPrice.setPaintFlags(holder.dealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            // Clearing the text matters on recycled rows, which may still hold the previous deal's
            // original price.
            holder.dealPrice.setText("");
        }
        String imageUrl = dealsitems.get(position).dealImage;

        // encode spaces so the URL can be loaded
        if(imageUrl.contains(" ")){
            // Only spaces are replaced, so "my deal.jpg" becomes "my%20deal.jpg"; other characters
            // pass through unchanged.
            imageUrl = imageUrl.replace(" ", "%20");
        }
        // Picasso replaces any earlier request on this recycled ImageView, shows the placeholder
        // until the load finishes and app_icon if it fails, and fit() waits for the view's size.
        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.app_icon)
                .fit()
                .tag(mContext)
                .into(holder.dealImg);
        holder.dealImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The listener is rebound on every call, so the captured position matches the deal
        // currently in the row.
        holder.linearHeaderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callDetailActivity(position);
            }
        });

        return v;
    }



    protected void callDetailActivity(int position) {

           // The basket list is finished before the detail screen starts, so pressing back from
           // the detail screen does not return to this list instance. The activity can still start
           // the intent after finish is called.
           mContext.finish();
            Intent in = new Intent(mContext, MybasketDetailsActivity.class);
            Bundle b = new Bundle();
            // The list must be a Serializable implementation such as ArrayList, or the cast
            // throws.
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
        TextView dealDiscription;
        TextView sellingDealPrice;
        TextView dealPrice;
    }
}
