/*
 * Shows one business deal picked from a serialized list passed in the launching Intent, at an
 * index also passed there, and lets a logged-in user reserve it. onCreate fills the text views,
 * crosses out the original price, and loads the merchant logo with Picasso and the deal image with
 * Volley's NetworkImageView. Pressing "get it now" opens dialog 300, whose positive click starts
 * the reservation task with this activity as its delegate. The task calls
 * onGetreservedealsPreexecute, which creates the progress dialog, and then
 * onGetreservedealsProcessFinish, which dismisses it and reports the result, offering the basket
 * through dialog 400 when the deal is already reserved.
 */
package com.lorrerix.menuacts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.VetLoveApplication;
import com.lorrerix.asynctask.GetreservedealsAsynctask;
import com.lorrerix.interfaces.GetreservedealsInterface;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.model.ReservedealModel;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GetInnerBusinessDealsDetailsActivity extends BaseActionBarActivity implements OnDialogFragmentClickListener, GetreservedealsInterface {

	/**
	 * Set to this activity at the start of onCreate, so the anonymous listeners and task callbacks
	 * can use it as a Context.
	 */
	private GetInnerBusinessDealsDetailsActivity mContext = null;
	private TextView mTxtdealname, mTxtdescription, mTxtconditions;
	private TextView mDealPrice, mSellingDealPrice, mTxtBusinessname, mBusinessaddress, mTxturl = null;
	private Button mBtngetitnow = null;

	/**
	 * Replaced in onCreate by the list from the extras; position must be a valid index into it,
	 * because every deal field and the reserved dealId are read through get(position).
	 */
	private ArrayList<BusinessDealsModel> detailitems = new ArrayList<BusinessDealsModel>();
	private int position = 0;
	private TextView privacyTxt, termstxt, helptxt = null;
	private NetworkImageView dealImg = null;
	private ImageLoader imgloader;
	private GetreservedealsAsynctask reservedealasynctask = null;
	private String customerId;
	private String imageurl = "", devRes;
	/**
	 * Created only in onGetreservedealsPreexecute, so the finish callback relies on the task
	 * calling preexecute first.
	 */
	private ProgressDialog pg = null;
	ImageView merchantImg;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealsdetails_refer);
		mContext = this;

		// Must run before the extras are read, because the views it looks up are written right
		// after.
		initComponents();

		customerId = SharedPreferenceUtil.getStringFromSP(mContext, "profileid");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.businessdealsText);

		imgloader = VetLoveApplication.getInstance().getImageLoader();

		Bundle b = getIntent().getExtras();

		// Without extras no deal fields are filled and the views keep their layout contents; the
		// click listeners below are still attached.
		if (b != null) {
			detailitems = (ArrayList<BusinessDealsModel>) b
					.getSerializable("Businessdealsdata");
			position = b.getInt("Businessdealsposition");

			mTxtdealname.setText(detailitems.get(position).dealName);
			mSellingDealPrice.setText(detailitems.get(position).sellingDealPrice);
			mDealPrice.setText(detailitems.get(position).dealPrice);
			mTxtdescription.setText(getString(R.string.descriptionText)+" : "+detailitems.get(position).dealDescription);
			
			// The link is shown only for a non-empty website, and getText() is cast to Spannable
			// so removeUnderlines can change its spans.
			if (detailitems.get(position).website != null&& !detailitems.get(position).website.isEmpty()) {
				mTxturl.setText(detailitems.get(position).website);
				Utils.removeUnderlines((Spannable) mTxturl.getText());
			}
			
			// OR-ing the strike-through flag keeps the existing paint flags, so the original price
			// appears crossed out beside the selling price.
			mDealPrice.setPaintFlags(mDealPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);

				// Only spaces are percent-encoded, for example "my deal.jpg" becomes
				// "my%20deal.jpg"; other characters pass unchanged. Both URLs must be non-null,
				// since contains() is called on them.
				imageurl = detailitems.get(position).DealDetailsImage;
				if (imageurl.contains(" ")) {
					imageurl = imageurl.replace(" ", "%20");
				}
				
				String merchantImageurl = detailitems.get(position).merchantImg;
				if (merchantImageurl.contains(" ")) {
					merchantImageurl = merchantImageurl.replace(" ", "%20");
				}

				// Shows the placeholder while loading and the app icon on failure, resized to a
				// square list_detail_image_size and centered inside; tagging with this activity
				// groups the request under it.
				Picasso.with(mContext)
						.load(merchantImageurl)
						.placeholder(R.drawable.placeholder)
						.error(R.drawable.app_icon)
						.resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
						.centerInside().tag(mContext).into(merchantImg);

			// Null or empty conditions hide the view with GONE, so it takes no space; the same
			// rule is applied to the merchant name and address below.
			if (!(detailitems.get(position).conditions == null || detailitems.get(position).conditions.equals(""))) {
				mTxtconditions.setText("Conditions - "+detailitems.get(position).conditions);

			} else {
				mTxtconditions.setVisibility(View.GONE);

			}
			
			if (!(detailitems.get(position).MerchantName == null || detailitems.get(position).MerchantName.equals(""))) {
				
				mTxtBusinessname.setText(detailitems.get(position).MerchantName);

			} else {
				mTxtBusinessname.setVisibility(View.GONE);

			}
			if (!(detailitems.get(position).Address == null || detailitems.get(position).Address.equals(""))) {
				
				mBusinessaddress.setText(detailitems.get(position).Address);

			} else {
				mBusinessaddress.setVisibility(View.GONE);

			} 

			// Volley fetches the deal image through the shared ImageLoader, using the encoded URL.
			dealImg.setImageUrl(imageurl, imgloader);
			
			Cache cache = VetLoveApplication.getInstance().getRequestQueue().getCache();
	        Cache.Entry entry = cache.get(imageurl);
	 
	        if (entry != null) {
	            try {
					String data = new String(entry.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	        }

		}
		privacyTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.callPrivacydisplay(mContext);

			}
		});
		
		termstxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.callTermsdisplay(mContext);

			}
		});
		
		helptxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent in = new Intent(mContext, HelpActivity.class);
				startActivity(in);
			}
		});

		mBtngetitnow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Login state is read at click time, so a login completed in LoginActivity counts
				// when the user returns; a missing flag defaults to false and leads to login.
				boolean isloggedin = SharedPreferenceUtil.getBooleanFromSP(mContext, "isloggedin", false);
				
				if (!isloggedin) {

					Intent in = new Intent(mContext, LoginActivity.class);
					startActivity(in);
				} else {

					// The dialog carries the deal name, and its positive answer arrives in
					// onPositiveButtonClicked with id 300.
					showDialogFragment(300, mTxtdealname.getText().toString());
				}

			}
		});
	}

	private void initComponents() {

		mTxtdealname = findViewById(R.id.textDealname);
		mTxtdescription = findViewById(R.id.txtdescription);
		mDealPrice = findViewById(R.id.dealPrice);
		mSellingDealPrice = findViewById(R.id.sellingDealPrice);
		mBtngetitnow = findViewById(R.id.btngetitnow);
		dealImg = findViewById(R.id.imageViewDeal);
		merchantImg=findViewById(R.id.imageViewMerchant);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
		mTxtconditions=findViewById(R.id.txtconditions);
		mTxtBusinessname=findViewById(R.id.businessnameText);
		mBusinessaddress=findViewById(R.id.businessaddressText);
		mTxturl=findViewById(R.id.urlText);

	}

	/**
	 * Id 300 comes from the reserve confirmation and 400 from the already-reserved dialog; any
	 * other id does nothing.
	 */
	@Override
	public void onPositiveButtonClicked(int id) {
		switch (id) {

		case 300:
			postreservedealdata();
			break;

		case 400:
			mContext.startActivity(new Intent(mContext, BasketActivity.class));

			break;

		default:
			break;
		}
	}

	/**
	 * When offline, dialog 100 is shown and no request is made. The task gets the customer id, the
	 * current deal's id and an empty third argument.
	 */
	private void postreservedealdata() {
		if (Utils.isOnline(mContext)) {
			reservedealasynctask = new GetreservedealsAsynctask(customerId,detailitems.get(position).dealId, "");
			// The delegate is set before execute, so both callbacks reach this activity.
			reservedealasynctask.delegate = GetInnerBusinessDealsDetailsActivity.this;
			reservedealasynctask.execute();
		} else {
			showDialogFragment(100);
		}
	}

	@Override
	public void onNegativeButtonClicked(int id) {
		switch (id) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// Logout and settings are hidden from the shared main menu on this screen.
		MenuItem logout = menu.findItem(R.id.action_logout);
		logout.setVisible(false);

		MenuItem settings = menu.findItem(R.id.action_settings);
		settings.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up behaves like Back, after which the item still passes to the superclass.
			super.onBackPressed();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onGetreservedealsProcessFinish(
			List<ReservedealModel> dealslist, String errorMessage) {

		// Only the first element's result is read. If it equals the dealalreadyexist string,
		// ignoring case, dialog 400 offers the basket; otherwise the result is toasted. An empty
		// list only dismisses the dialog.
		if (dealslist != null) {
			if (dealslist.size() > 0) {
			
					pg.dismiss();

					if (dealslist.get(0).result.equalsIgnoreCase(mContext.getString(R.string.dealalreadyexist))) {

						showDialogFragment(400,
								mContext.getString(R.string.dealalreadyexist));

					} else {

						Utils.toastMessage(dealslist.get(0).result, mContext);
						
					}

			} else {
				pg.dismiss();
			}

		}
		// Checked separately from the list, so when both a list and an error arrive, both branches
		// run.
		if (errorMessage != null) {
			pg.dismiss();
			Utils.toastMessage(errorMessage, mContext);
		}

	}

	@Override
	public void onGetreservedealsPreexecute() {
		// A new dialog is made for each request; it is not cancelable, so it stays until the
		// finish callback dismisses it.
		pg = new ProgressDialog(this);
		pg.setMessage("Reserving deal..");
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();

	}

}
