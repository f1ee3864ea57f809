/*
 * Supplies a ViewPager with one ImageView per Product, each loaded by Picasso from the product's
 * image address. The page's key object is the ImageView itself, which is why isViewFromObject
 * compares identity and destroyItem removes that same view.
 */
package com.lorrerix.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrerix.R;
import com.lorrerix.model.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pages of the deal's promotional images, one image a page.
 */
public class ImageSlideAdapter extends PagerAdapter {
	private Activity mContext;
	private List<Product> products;

	public ImageSlideAdapter(Activity activity, List<Product> products) {
		this.mContext = activity;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Spaces in the address become %20 before loading. Picasso shows the placeholder while
		// loading and the app icon on failure, and tagging by activity lets that activity's
		// requests be paused or cancelled together.
		Picasso.with(mContext)
				.load(products.get(position).getImage().replace(" ", "%20"))
				.placeholder(R.drawable.placeholder)
				.error(R.drawable.app_icon)
				.tag(mContext)
				.into(image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
