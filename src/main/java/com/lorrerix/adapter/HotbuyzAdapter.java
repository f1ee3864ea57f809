/*
 * Lists hot deals, each row showing the deal name, selling price, a deal image and a merchant
 * image, both loaded by Picasso. The original price is also shown, struck through, when it differs
 * from the selling price. Rows are recycled through a ViewHolder kept in the row tag. A tap on the
 * row's button, or on the deal image, which forwards to that button, checks a stored login flag.
 * Logged-out users are sent to LoginActivity, while logged-in users reach
 * GetHotbuyzDealsDetailsActivity with the whole list, the tapped index and the merchant address
 * given to the constructor.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.menuacts.GetHotbuyzDealsDetailsActivity;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotbuyzAdapter extends BaseAdapter {
    private Activity mContext;
    private List<BusinessDealsModel> dealsitems = new ArrayList<BusinessDealsModel>();
    private LayoutInflater li;
    private int imgheight;
    private int imgwidth;
    private String devRes;
    private String merchantAddress;


    public HotbuyzAdapter(Activity context, List<BusinessDealsModel> list, String mMerchantAddress){
        mContext = context;
        li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dealsitems = list;
        // Kept only to be passed on to the detail screen; the same address goes with every deal in
        // this list.
        merchantAddress = mMerchantAddress;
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
        // Only new rows are inflated and searched for their children; recycled rows reuse the
        // holder from their tag.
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
        String sellingPrice = dealsitems.get(position).sellingDealPrice;
        String dealPrice = dealsitems.get(position).dealPrice;
        holder.sellingDealPrice.setText(sellingPrice);
        // Visibility is set in both branches because a recycled row may still show or hide the
        // previous deal's original price. Case is ignored, so "Free" and "FREE" count as equal and
        // the original price is hidden.
        if(!sellingPrice.equalsIgnoreCase(dealPrice)){
            holder.dealPrice.setVisibility(View.VISIBLE);
            holder.dealPrice.setText(dealPrice);
            holder.dealPrice.setPaintFlags(holder.dealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.dealPrice.setVisibility(View.GONE);
        }
        String imageUrl = dealsitems.get(position).dealImage;
        String merchantImageurl = dealsitems.get(position).merchantImg;
        // encode spaces so the URLs can be loaded
        if(imageUrl.contains(" ")){
            imageUrl = imageUrl.replace(" ", "%20");
        }
        if(merchantImageurl.contains(" ")){
            merchantImageurl = merchantImageurl.replace(" ", "%20");
        }

        // The deal image is fitted to its ImageView, showing the placeholder while loading and
        // app_icon on failure; a new request into a recycled view replaces the earlier one.
        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.app_icon)
                .fit()
                .tag(mContext)
                .into(holder.dealImg);
        holder.dealImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The merchant image is resized to a square of the list_detail_image_size dimension and
        // centred inside it without cropping, rather than fitted to the view.
        Picasso.with(mContext)
                .load(merchantImageurl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.app_icon)
                .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                .centerInside()
                .tag(mContext)
                .into(holder.merchantImg);

        holder.viewreal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time rather than at bind time, so a user who has since
                // logged in can open the deal without the list being rebuilt. A missing flag
                // counts as logged out.
                boolean isloggedin = SharedPreferenceUtil.getBooleanFromSP(mContext, "isloggedin",false);

                if(!isloggedin)
                {
                    // Only the login screen starts here; this code does not open the tapped deal
                    // after login.
                    mContext.startActivity(new Intent(mContext,LoginActivity.class));
                }
                else
                {
                    callDetailActivity(position);
                }
            }
        });

        // A tap on the deal image does what the button does, login check included.
        holder.dealImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // holder is assigned exactly once on each path through getView, which lets this
                // anonymous class capture it.
                holder.viewreal.performClick();
            }
        });

        return v;
    }

    /*
     * Starts the deal detail page for the clicked item
     **/
    protected void callDetailActivity(int position) {
            // The list goes with the index and the address so the detail screen can show the
            // tapped deal; the cast needs a Serializable list such as ArrayList.
            Intent in = new Intent(mContext, GetHotbuyzDealsDetailsActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("Businessdealsdata", (Serializable) dealsitems);
            b.putInt("Businessdealsposition", position);
            b.putString("MerchantAddress", merchantAddress);
            in.putExtras(b);
            mContext.startActivity(in);
    }


    /**
     * Holds child views found once when the row is inflated, so recycled rows skip the lookups.
     */
    public class ViewHolder {
        ImageView dealImg;
        TextView dealname;
        Button viewreal;
        TextView sellingDealPrice;
        ImageView merchantImg;
        TextView dealPrice;
    }
}
