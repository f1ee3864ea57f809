/*
 * Shows current loyalty offers as rows with a deal name and an image loaded by Picasso. Instead of
 * a holder class, each new row stores its two child views as keyed tags, and getView reads them
 * back on every bind, recycled rows included. Rows get no click handling here.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.R;
import com.lorrerix.model.MyloyalityModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LoyalitydealsAdapter extends BaseAdapter {
    Context mContext = null;
    List<MyloyalityModel> listitems = null;
    LayoutInflater li = null;

    public LoyalitydealsAdapter(Context context, List<MyloyalityModel> list){
        this.mContext = context;
        this.listitems = new ArrayList<MyloyalityModel>();
        this.listitems = list;
		this.li = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, the same as an empty one.
        if (listitems != null && listitems.size() > 0)
            return listitems.size();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = li.inflate(R.layout.custom_currentoffers, null);
            // child views are cached as tags keyed by their ids
            v.setTag(R.id.imageViewMerchant, v.findViewById(R.id.imageViewMerchant));
            v.setTag(R.id.textDealname, v.findViewById(R.id.textDealname));

        }
        // Recycled rows still carry the tags set at inflation, so these casts find the same
        // children without a lookup.
        TextView titleText = (TextView) v.getTag(R.id.textDealname);
        ImageView img = (ImageView) v.getTag(R.id.imageViewMerchant);
        titleText.setText(listitems.get(position).DealName);
        String imageUrl = listitems.get(position).DealImage;
        // Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg"; a null DealImage throws here.
        if(imageUrl.contains(" ")){
            imageUrl = imageUrl.replace(" ", "%20");
        }
        // Picasso shows the placeholder while loading and app_icon on failure, and fit() sizes the
        // image to the ImageView once it is measured.
        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.app_icon)
                .fit()
                .tag(mContext)
                .into(img);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        return v;
    }
	
}
