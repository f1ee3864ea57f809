/*
 * Shows the details of a deal reached by scanning a QR code and lets a logged-in user reserve it.
 * onCreate reads an id and a deal type, either from extras set by DecoderActivity or from a link
 * in the intent data, and then starts a campaign fetch or a promotion fetch. Each task calls back
 * through its delegate: the pre-execute hook shows a shared progress dialog, and the finish hook
 * dismisses it, fills the views and keeps the fetched list. Tapping the button opens confirmation
 * dialog 300. Its positive click posts a reservation using the id from the kept list, and a "deal
 * already exists" result opens dialog 400, which leads to the basket.
 */
package com.lorrerix.scan;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorrerix.asynctask.GetBarcodeCompaginDealsAsyncTask;
import com.lorrerix.asynctask.GetBarcodeDealsAsyncTask;
import com.lorrerix.asynctask.PostScanreservedealsAsynctask;
import com.lorrerix.interfaces.GetBarcodeCompaginDealsInterface;
import com.lorrerix.interfaces.GetBarcodeDealsInterface;
import com.lorrerix.interfaces.GetreservedealsInterface;
import com.lorrerix.menuacts.BasketActivity;
import com.lorrerix.model.BarcodeCompaginDealsModel;
import com.lorrerix.model.BarcodeDealsModel;
import com.lorrerix.model.ReservedealModel;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Trace;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BarcodeDealActivity extends BaseActionBarActivity implements
		GetBarcodeDealsInterface, OnDialogFragmentClickListener,
		GetreservedealsInterface,GetBarcodeCompaginDealsInterface {
	/**
	 * Set in onCreate to this activity and used as the context for tasks, dialogs, toasts and
	 * preferences.
	 */
	private BarcodeDealActivity mContext = null;
	private GetBarcodeDealsAsyncTask mGetBarcodeDealsAsyncTask;
	private GetBarcodeCompaginDealsAsyncTask mGetBarcodecompginDealsAsyncTask;
	private NetworkImageView dealImg;
	private TextView mTxtdealname, mTxtdescription, mDealPrice, mSellingDealPrice,mTxtBusinessname;
	private TextView mTxtconditions,mTxtonly;
	private TextView mBusinessaddress = null;

	/**
	 * Filled only by the promotion fetch, and postreservedealdata reads its first element's
	 * DealId; it stays null when only a campaign was fetched.
	 */
	private List<BarcodeDealsModel> detailitems;
	private ImageLoader imgloader;
	private Button mBtngetitnow = null;
	private ImageView merchantImg = null;
	/**
	 * Holds the deal image URL of the last fetch, with spaces replaced by %20.
	 */
	private String imageurl = "";
	/**
	 * A new dialog is created in each pre-execute hook, and only the latest one can be dismissed
	 * by dismissprogressdialog.
	 */
	private ProgressDialog pg;
	private PostScanreservedealsAsynctask reservedealasynctask = null;
	/**
	 * idval and promoteval are set by callScandeals, and promoteval also picks which fetched list
	 * postreservedealdata reads.
	 */
	private String idval =null;
	private String promoteval = null;
	private String customerId = null;
	/**
	 * Filled only by the campaign fetch; its first element's CampaignId is the id sent on
	 * reservation.
	 */
	private List<BarcodeCompaginDealsModel> barcodeCompagindetailitems; 
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessdealsdetails);
		mContext = this;
		initComponents();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		
		imgloader = VetLoveApplication.getInstance().getImageLoader();
		
		// Must run before the check below, because it fills idval and promoteval from the scanner's
		// extras or the intent data. If either is null or empty, no fetch starts and no message is
		// shown.
		callScandeals();
		

		// The type is compared ignoring case: promote "Campaign" with id "42" starts the campaign
		// fetch, and any type other than campaign or promotion gives a toast instead.
		if(idval != null && !idval.equalsIgnoreCase("") && promoteval !=null && !promoteval.equalsIgnoreCase("")){
	
			if(promoteval.equalsIgnoreCase("campaign")){
				getcompaginDetails(promoteval,idval);
			}else if(promoteval.equalsIgnoreCase("promotion")){
				getBusinessDetails(promoteval,idval);
			}else{
				Utils.toastMessage("No Deal found for this QR code..!", mContext);
			}
		}
		
		mBtngetitnow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login state is read at each click and defaults to false when never stored, so a
				// user who logs in through LoginActivity and comes back can then reserve.
				boolean isloggedin = SharedPreferenceUtil.getBooleanFromSP(mContext,"isloggedin",false);
				
				if (!isloggedin) { 
					startActivity(new Intent(mContext,LoginActivity.class));
				} else {
				// Dialog id 300 sends the positive click in onPositiveButtonClicked to the
				// reservation post.
				showDialogFragment(300,mTxtdealname.getText().toString());	
				}
	
			}
		});
		
		
	}

	
	/**
	 * Reads the extras DecoderActivity passes, then the intent's data URI. A link without the
	 * expected prefix or without "=" gets a toast. Otherwise the link sets the fields only when at
	 * least two &-separated pairs follow the "?"; a pair without a value sets its field to null.
	 */
	private void callScandeals() {
		Intent in = getIntent();
		// Extras are read first, and a matching link with at least two pairs overwrites them, so
		// that link wins when both are present.
		idval = in.getStringExtra("id");
		promoteval = in.getStringExtra("promote");
		Uri data = in.getData();
		if(data != null) {
			String text = data.toString();
			if(text.startsWith("http://scan-deals.example/m/BPS/") && text.contains("=")) {

				// Query is expected as <key>=<id>&<key>=<promotion|campaign>
				String[] splittext = text.split("\\?");
				if(splittext != null && splittext.length > 1 && !TextUtils.isEmpty(splittext[1])) {

					String[] andsplit = splittext[1].split("&");
					if(andsplit != null && andsplit.length > 1) {
					
						if(!TextUtils.isEmpty(andsplit[0])) {
							
							String[] eqSplit = andsplit[0].split("=");
							// Only position matters, not the key: for the query
							// "id=42&type=campaign", andsplit is ["id=42", "type=campaign"], and
							// this gives idval "42".
							idval = eqSplit.length > 1 ? eqSplit[1] : null;
							
							Trace.d("DecoderActivity", "Test....id Value is"+idval);
						}

						if(!TextUtils.isEmpty(andsplit[1])) {
							String[] eqSplit = andsplit[1].split("=");
							promoteval = eqSplit.length > 1 ? eqSplit[1] : null;
							
							Trace.d("DecoderActivity", "Test....promote value is"+promoteval);
						}

					}
				}
			}else{
				Utils.toastMessage("No Deal found for this QR code..!", mContext);
			}
		}
	}
	
	
	/**
	 * Campaign counterpart of getBusinessDetails. It starts the campaign fetch with the delegate
	 * set before execute(), or shows dialog 100 when offline.
	 */
	private void getcompaginDetails(String promote, String id) {
	 if (Utils.isOnline(mContext)){
		 mGetBarcodecompginDealsAsyncTask = new GetBarcodeCompaginDealsAsyncTask(mContext, promote ,id);
		 mGetBarcodecompginDealsAsyncTask.delegate = this;
		 mGetBarcodecompginDealsAsyncTask.execute();
	 }else{
		 showDialogFragment(100);
	 }
		
	}


	/**
	 * Starts the fetch only when a network is available. Results return through delegate, which is
	 * set to this activity before execute().
	 */
	private void getBusinessDetails(String promote,String id) {
		if (Utils.isOnline(mContext)) {
			mGetBarcodeDealsAsyncTask = new GetBarcodeDealsAsyncTask(mContext, promote ,id);
			mGetBarcodeDealsAsyncTask.delegate = this;
			mGetBarcodeDealsAsyncTask.execute();

		} else {
			// Dialog 100 marks no network; both its positive and negative clicks fall to the
			// default branches here and do nothing.
			showDialogFragment(100);

		}

	}

	private void initComponents() {
		mTxtdealname = findViewById(R.id.textDealname);
		mTxtdescription = findViewById(R.id.txtdescription);
		mDealPrice = findViewById(R.id.dealPrice);
		mSellingDealPrice = findViewById(R.id.sellingDealPrice);
		mBtngetitnow = findViewById(R.id.btngetitnow);

		dealImg = findViewById(R.id.imageViewDeal);
		merchantImg = findViewById(R.id.imageViewMerchant);
		

		mTxtconditions = findViewById(R.id.txtconditions); 
		// Bound to the same view id as mSellingDealPrice, so the campaign price appears where the
		// promotion's selling price goes.
		mTxtonly = findViewById(R.id.sellingDealPrice);
		mTxtBusinessname = findViewById(R.id.businessnameText) ;
		mBusinessaddress = findViewById(R.id.businessaddressText) ;
		
	}

	@Override
	public void onGetBarcodeDealsProcessFinish(
			final List<BarcodeDealsModel> detailitemss, String errorMessage) {
		// A null or empty result dismisses the dialog and shows the "data not available" toast;
		// errorMessage is not read here.
		if (detailitemss != null && detailitemss.size() > 0) {
			dismissprogressdialog();

			detailitems = detailitemss;

			// Only the first element is shown; the rest stay in detailitems but are not displayed.
			mTxtdealname.setText(detailitems.get(0).DealName);
			mSellingDealPrice.setText(detailitems.get(0).SellingDealPrice);
			mDealPrice.setText(detailitems.get(0).DealPrice);
			
			mTxtdescription.setText(getString(R.string.descriptionText) + " : "
					+ detailitems.get(0).DealDescription);

			 imageurl = detailitems.get(0).DealImage;
			String merchantImageurl = detailitems.get(0).MerchantImg;

			// OR-ing keeps the existing paint flags and adds strike-through, so DealPrice reads as
			// the old price next to the selling price.
			mDealPrice.setPaintFlags(mDealPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

			// Only spaces are encoded, for example "a b.jpg" becomes "a%20b.jpg"; other characters
			// are left unchanged.
			if(imageurl != null && imageurl.contains(" ")){
				imageurl = imageurl.replace(" ", "%20");
			}
			dealImg.setImageUrl(imageurl, imgloader);
		
			Cache cache = VetLoveApplication.getInstance().getRequestQueue().getCache();
			Cache.Entry entry = cache.get(imageurl);
			if(entry != null){
			    try {
			        String data = new String(entry.data, "UTF-8");
			    } catch (UnsupportedEncodingException e) {
			        e.printStackTrace();
			    } 
			}

			if(merchantImageurl.contains(" ")){
				merchantImageurl = merchantImageurl.replace(" ", "%20");
			}

		
			// Picasso loads the merchant image into a square sized by list_detail_image_size, with
			// a placeholder while loading and the app icon on error; the activity tag groups these
			// requests.
			Picasso.with(mContext).load(merchantImageurl).
			placeholder(R.drawable.placeholder).error(R.drawable.app_icon).
			resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
			.centerInside().tag(mContext).into(merchantImg);

		} else {
			dismissprogressdialog();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable),
					mContext);
		}

	}

	/**
	 * Does nothing when no dialog was created or it is already hidden, so both the success and
	 * failure paths can call it.
	 */
	private void dismissprogressdialog() {
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
			pg.cancel();
		}
	}

	@Override
	public void onGetBarcodeDealsPreexecute() {
		showprogressdialog();
	}

	private void showprogressdialog() {
		// Not cancelable, so it stays on screen until a finish callback dismisses it.
		pg = new ProgressDialog(mContext);
		pg.setMessage(mContext.getString(R.string.loadingdata));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
	}

	@Override
	public void onPositiveButtonClicked(int id) {
		// 300 is the reserve confirmation opened by the button. 400 follows a "deal already
		// exists" result and opens the basket.
		switch (id) {
		case 300:
			// promoteval is null when neither the extras nor the link supplied a type, and then
			// nothing is posted.
			if(promoteval != null){
			    postreservedealdata(promoteval);
			}
			
			break;
		case 400:

			 mContext.startActivity(new Intent(mContext,BasketActivity.class));
			
			break;

		default:
			break;
		}
	}

	private void postreservedealdata(String promote) {
		if (Utils.isOnline(mContext)) {
			String id;
			// Read at each reservation, so a login made from this screen counts.
			customerId = SharedPreferenceUtil.getStringFromSP(mContext, "profileid");
			// The type is compared ignoring case, as when the details were fetched. The id sent
			// comes from the fetched details, not from idval.
			if(promote.equalsIgnoreCase("promotion") && detailitems != null && detailitems.size()> 0 ){
				 id = detailitems.get(0).DealId;
				reservedealasynctask = new PostScanreservedealsAsynctask(customerId,id,promote);
				reservedealasynctask.delegate = this;
				reservedealasynctask.execute();
			}else if(promote.equalsIgnoreCase("campaign") && barcodeCompagindetailitems != null && barcodeCompagindetailitems.size() > 0){
				id = barcodeCompagindetailitems.get(0).CampaignId;
				reservedealasynctask = new PostScanreservedealsAsynctask(customerId,id,promote);
				reservedealasynctask.delegate = this;
				reservedealasynctask.execute();
			}else{
			   // Reached when the type has no fetched list with data, for example "promotion"
			   // before the promotion fetch has returned items.
			   Utils.toastMessage("No Deal Detail Found..!", mContext);	
			}
		
		} else {
			showDialogFragment(100);
		}
	}


	@Override
	public void onNegativeButtonClicked(int id) {
		switch (id) {
		default:
			break;
		}

	}

	@Override
	public void onGetreservedealsProcessFinish(List<ReservedealModel> list,
			String errorMessage) {
		// The first result is compared with the dealalreadyexist string ignoring case. A match
		// opens dialog 400 with that text, and any other result is shown as a toast.
		if (list != null && list.size() > 0) {

			dismissprogressdialog();

			if (list.get(0).result.equalsIgnoreCase(mContext
					.getString(R.string.dealalreadyexist))) {
				showDialogFragment(400,
						mContext.getString(R.string.dealalreadyexist));
			} else {
				Utils.toastMessage(list.get(0).result, mContext);
			}

		}

		// Checked apart from the list, so a call with both a list and an error message shows both.
		if(errorMessage != null){
			dismissprogressdialog();
			Utils.toastMessage(errorMessage, mContext);
		}
		
		
	}

	@Override
	public void onGetreservedealsPreexecute() {
		showprogressdialog();
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// The up arrow acts like back.
			super.onBackPressed();
			break;

		case R.id.action_logout:
			// Logout clears the login flag and the stored gcmresult and sets the logout flag
			// before opening the login screen. This activity is not finished.
			SharedPreferenceUtil.saveBooleanInSP(mContext, "isloggedin", false);
			SharedPreferenceUtil.saveBooleanInSP(mContext, "logout", true);
			SharedPreferenceUtil.saveStringInSP(mContext, "gcmresult", "");
			
			startActivity(new Intent(mContext,LoginActivity.class));
		
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}




	@Override
	public void onGetBarcodeCompaginDealsProcessFinish(List<BarcodeCompaginDealsModel> detailitemss, String errorMessage) {
		if (detailitemss != null && detailitemss.size() > 0) {
			dismissprogressdialog();

			barcodeCompagindetailitems = detailitemss;

			mTxtdealname.setText(detailitemss.get(0).CampaignTitle);
			mTxtonly.setText(detailitemss.get(0).CampaignDealPrice);
			// A null or empty OtherInfo hides the description view rather than showing a bare
			// label.
			if(detailitemss.get(0).OtherInfo != null && !detailitemss.get(0).OtherInfo.equals("")){
				mTxtdescription.setText(getString(R.string.descriptionText) + " : "
						+ detailitemss.get(0).OtherInfo);	
			}else{
				mTxtdescription.setVisibility(View.GONE);
			}
			

			mDealPrice.setPaintFlags(mDealPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

			 imageurl = detailitemss.get(0).CampaignImageUrl;
			String merchantImageurl = detailitemss.get(0).MerchantImg;


			if(imageurl != null && imageurl.contains(" ")){
				imageurl = imageurl.replace(" ", "%20");
			}
			
			// Unlike the promotion path, the campaign image is loaded by Picasso into the
			// NetworkImageView, fitted to the view's size, and then shown center-inside.
			Picasso.with(mContext).load(imageurl)
			.placeholder(R.drawable.placeholder).error(R.drawable.app_icon)
			.fit().tag(mContext).into(dealImg);
			dealImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
			
		
			if(merchantImageurl.contains(" ")){
				merchantImageurl = merchantImageurl.replace(" ", "%20");
			}

			
			Picasso.with(mContext).load(merchantImageurl).
			placeholder(R.drawable.placeholder).error(R.drawable.app_icon).
			resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
			.centerInside().tag(mContext).into(merchantImg);
		

		} else {
			dismissprogressdialog();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable),
					mContext);
		}
		
	}


	@Override
	public void onGetBarcodeCompaginDealsPreexecute() {
		showprogressdialog();
		
	}

}
