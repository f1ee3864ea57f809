/*
 * Shows one loyalty deal, chosen by position from the serialized list that the list screen passes
 * in the extras. onCreate fills the prices, discount, conditions, remaining quantity, merchant and
 * image. It then decides from Status and IsClosed whether to show the redeem button or an existing
 * redeem code. Pressing redeem starts LoyalityRedeemAsyncTask for the deal's DealOrderId with this
 * activity as delegate. onGetredeemdealsPreexecute opens the progress dialog, and
 * onGetredeemdealsProcessFinish closes it and shows the returned code.
 */
package com.lorrerix.menuacts.loyality;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.R;
import com.lorrerix.VetLoveApplication;
import com.lorrerix.asynctask.LoyalityRedeemAsyncTask;
import com.lorrerix.interfaces.GetRedeemdealsInterface;
import com.lorrerix.model.MyloyalityModel;
import com.lorrerix.model.RedeemModel;
import com.lorrerix.utils.Trace;
import com.lorrerix.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LoyaltyModifiedDetailsActivity extends BaseActionBarActivity implements GetRedeemdealsInterface {
	private LoyaltyModifiedDetailsActivity mContext = null;
	private TextView mTxtdealname, mTxtdescription, mTxtonly, mTxtnormal,
			textRedeem, mTxtDiscount,textRemain,txtsave,mTxtconditions;
	private Button mBtnredeem = null;
	/**
	 * Index into listitems taken from "Loyalitydealspos". It must be a valid index, since every
	 * listitems.get(pos) relies on it.
	 */
	private int pos = 0;
	/**
	 * Created only in onGetredeemdealsPreexecute; the finish callback dismisses it without a null
	 * check.
	 */
	private ProgressDialog pg = null;
	private LinearLayout textRedeemcodelay = null;
	/**
	 * Starts empty and is replaced by the serialized list from the extras. Each field read in
	 * onCreate and the click handler uses it.
	 */
	private List<MyloyalityModel> listitems = new ArrayList<MyloyalityModel>();
	private String devRes;
	private ImageLoader imgloader;
	private LoyalityRedeemAsyncTask redeemasynctask = null;
	private NetworkImageView dealImg = null;

	private int imgwidth;

	private int imgheight;

	private TextView mTxtBusinessname;
	private TextView mBusinessaddress = null;

	private LinearLayout btnredeemlinear;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customloyaltyoffers);
		mContext = this;
		initComponents();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.loyalitytext);
		

		imgloader = VetLoveApplication.getInstance().getImageLoader();
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			// The list and position come from the list screen's click listener, which writes these
			// same two keys.
			listitems = (List<MyloyalityModel>) b.getSerializable("Loyalitydata");
			pos = b.getInt("Loyalitydealspos");
			String url = listitems.get(pos).DealDetailsImage;
			String remainqty = listitems.get(pos).RemainQty;
			String Isclosedstatus = listitems.get(pos).IsClosed;
			String ordStatus =  listitems.get(pos).Status;
			mTxtnormal.setText(listitems.get(pos).DealPrice);
			mTxtonly.setText(listitems.get(pos).SellingDealPrice);
			mTxtdealname.setText(listitems.get(pos).DealName);
			mTxtdescription.setText(listitems.get(pos).DealDescription);
			// A missing Discount, or one containing "NaN%", is shown as "0%". For example, "NaN%"
			// shows "0%", while "25%" is shown as is.
			if(listitems.get(pos).Discount!=null)
			{
				if(!listitems.get(pos).Discount.contains("NaN%"))
				{
					mTxtDiscount.setText(listitems.get(pos).Discount);
				}
				else
				{
					mTxtDiscount.setText("0%");
				}	
			}
			else
			{
				mTxtDiscount.setText("0%");
			}		
			if(listitems.get(pos).Conditions!=null && !listitems.get(pos).Conditions.equals("")){
				mTxtconditions.setText("Conditions - "+listitems.get(pos).Conditions);
			}else{
				mTxtconditions.setVisibility(View.GONE);
			}		
			txtsave.setText(listitems.get(pos).SavePrice);
			// strike through the normal price
			mTxtnormal.setPaintFlags(mTxtnormal.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
			if(remainqty != null){
				// RemainQty is parsed as an int. For example, "3" shows "3" plus the remain label,
				// and "0" or a negative count hides the text. A null count leaves the layout's own
				// visibility.
				if(Integer.parseInt(remainqty)>0)
				{
					textRemain.setVisibility(View.VISIBLE);			
					textRemain.setText(remainqty+" "+getString(R.string.remainloyalty));
				}
				else{
					textRemain.setVisibility(View.GONE);
				}
			}
			// redeem button only for closed deals that are not redeemed yet
			if(ordStatus.equals("Redeemed") || !Isclosedstatus.equals("1")){
			   btnredeemlinear.setVisibility(View.GONE);										
			}else{
			   btnredeemlinear.setVisibility(View.VISIBLE);
			}
			// Already-redeemed deals show their stored RedeemCode at once, without a server call.
			if(ordStatus.equals("Redeemed")){				
				textRedeemcodelay.setVisibility(View.VISIBLE);
				textRedeem.setText(listitems.get(pos).RedeemCode);
			}
		   // Spaces are encoded so the image request gets a valid URL. For example, "a b.jpg"
		   // becomes "a%20b.jpg".
		   if (url.contains(" ")) {
               url = url.replace(" ", "%20");
           }

			// The image comes through the application's shared Volley ImageLoader.
			dealImg.setImageUrl(url, imgloader);
			
			
			Cache cache = VetLoveApplication.getInstance().getRequestQueue()
					.getCache();
			Cache.Entry entry = cache.get(url);
			if (entry != null) {
				try {
					@SuppressWarnings("unused")
					String data = new String(entry.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// An empty or null merchant name or address hides that text view instead of showing a
			// blank line.
			if (listitems.get(pos).MerchantName!=null && !listitems.get(pos).MerchantName.equals("") ) {
				mTxtBusinessname.setText(listitems.get(pos).MerchantName);
			}else{
				mTxtBusinessname.setVisibility(View.GONE);
			}		
			if (listitems.get(pos).Address!=null && !listitems.get(pos).Address.equals("")  ) {
				mBusinessaddress.setText(listitems.get(pos).Address);
			}else{
				mBusinessaddress.setVisibility(View.GONE);
			}	
			if(listitems.get(pos).Conditions!=null && !listitems.get(pos).Conditions.equals("")){
				mTxtconditions.setText("Conditions - "+listitems.get(pos).Conditions);
			}else{
				mTxtconditions.setVisibility(View.GONE);
			}	
			
		}
		mBtnredeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No request is made when the deal has no DealOrderId.
				if (listitems.get(pos).DealOrderId != null) {

					getRedeemCode();

				}

			}
		});
	}
	protected void getRedeemCode() {
		if (Utils.isOnline(mContext)) {

			// The redeem call is keyed by DealOrderId only, so the server decides which code
			// belongs to this order.
			redeemasynctask = new LoyalityRedeemAsyncTask(listitems.get(pos).DealOrderId);
			redeemasynctask.delegate = this;
			redeemasynctask.execute();

		} else {
			// Offline, only dialog code 100 is shown and the deal stays unredeemed.
			showDialogFragment(100);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without adding items, so this screen gets no items from this method and
		// skips the superclass menu setup.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow acts as back, and the super call still runs afterwards.
			super.onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initComponents() {
		mTxtdealname = findViewById(R.id.textDealname);
		mTxtdescription = findViewById(R.id.txtdescription);
		mTxtonly = findViewById(R.id.textOnly);
		mTxtnormal = findViewById(R.id.textNormal);
		textRedeemcodelay = findViewById(R.id.textRedeemcodelay);
		mBtnredeem = findViewById(R.id.btnViewdeal);
		dealImg = findViewById(R.id.imageViewDeal);
		textRedeem = findViewById(R.id.textRedeem);
		btnredeemlinear = findViewById(R.id.btnredeemlinear);
		textRedeemcodelay = findViewById(R.id.textRedeemcodelay);
		mTxtDiscount = findViewById(R.id.textDiscount);
		textRemain = findViewById(R.id.textRemain);
		txtsave=findViewById(R.id.txtSave);
		mTxtconditions=findViewById(R.id.txtconditions);
		mTxtBusinessname=findViewById(R.id.businessnameText);
		mBusinessaddress=findViewById(R.id.businessaddressText);
	}

	@Override
	public void onGetredeemdealsProcessFinish(List<RedeemModel> posts,
			String errorMessage) {
		// Only the first RedeemModel's res is used. It is written into the code view, logged and
		// shown in dialog code 40, and the redeem button is hidden so the same deal is not
		// redeemed twice from this screen.
		if (posts != null && posts.size() > 0) {
			pg.dismiss();
			btnredeemlinear.setVisibility(View.GONE);
			textRedeemcodelay.setVisibility(View.VISIBLE);
			textRedeem.setText(posts.get(0).res);
			Trace.d("REDEEMCODE", "Test..."+posts.get(0).res);
			showDialogFragment(40, mContext.getString(R.string.redemptioncode)
					+ " " + posts.get(0).res);
		} else {
			// An empty result only closes the dialog and toasts, leaving the redeem button visible
			// so the user can try again.
			pg.dismiss();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable),
					mContext);
		}
	}

	@Override
	public void onGetredeemdealsPreexecute() {
		// Runs before the result arrives, so pg is in place when onGetredeemdealsProcessFinish
		// dismisses it. Not cancelable, so the user waits for the answer.
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.subscribeprogress));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
	}

}
