/*
 * Shows one expired basket deal, chosen from a list passed in the launching Intent, and lets the
 * user pick a date. The date is sent with the deal's order id through ExpiredAsyncTask. The task's
 * pre-execute callback opens a progress dialog, and the finish callback closes it before showing
 * the reply as a toast. onDestroy cancels a running task and dismisses the dialog.
 */
package com.lorrerix.menuacts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.R;
import com.lorrerix.asynctask.ExpiredAsyncTask;
import com.lorrerix.interfaces.GetExpireddealsInterface;
import com.lorrerix.model.MybasketModel;
import com.lorrerix.model.RedeemModel;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/* Shows an expired basket deal and lets the user request an extension date.*/
public class BasketExpiredDetailsActivity extends BaseActionBarActivity
		implements OnDialogFragmentClickListener, GetExpireddealsInterface {
	private BasketExpiredDetailsActivity mContext = null;
	private TextView mTxtdealname = null, mTxtdescription = null,
			mTxtonly = null, mSellingDealPrice, mDealPrice = null;
	private TextView mTxturl = null;
	private Button mbtnextension = null;
	/**
	 * Replaced by the serialized list from the Intent extras; position indexes into it.
	 */
	private ArrayList<MybasketModel> detailitems = new ArrayList<MybasketModel>();
	private int position = 0;
	private ImageView dealImg = null;
	private ExpiredAsyncTask expasynctask = null;
	private String customerId, devRes;
	private int imgwidth, imgheight = 0;
	private String imageurl = "";
	private TextView privacyTxt,termstxt= null;
	private ProgressDialog pg = null;
	private EditText dateEdt = null;
	private TextView helptxt = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basketexpireddetails);
		mContext = this;
		initComponents();
		customerId = SharedPreferenceUtil.getStringFromSP(mContext,
				"profileid");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.mybasketText);

		/** Getting the arguments to the Intent */
		Bundle b = getIntent().getExtras();

		// With no extras, the deal views keep whatever text the layout gives them.
		if (b != null) {
			// Expects "Businessdealsdata" to hold an ArrayList of MybasketModel;
			// "Businessdealsposition" defaults to 0 when absent.
			detailitems = (ArrayList<MybasketModel>) b
					.getSerializable("Businessdealsdata");
			position = b.getInt("Businessdealsposition");
			mTxtdealname.setText(detailitems.get(position).dealName);
			String sellingPrice = detailitems.get(position).sellingDealPrice;
			String dealPrice = detailitems.get(position).dealPrice;
			mSellingDealPrice.setText(sellingPrice);
			// The deal price is shown struck through only when its text differs from the selling
			// price, ignoring case; for example, "10" and "10" leave it blank.
			if (!sellingPrice.equalsIgnoreCase(dealPrice)) {
				mDealPrice.setText(detailitems.get(position).dealPrice);
				mDealPrice.setPaintFlags(mDealPrice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			}

			if (detailitems.get(position).website != null && !detailitems.get(position).website.isEmpty()) {
				mTxturl.setText(detailitems.get(position).website);
				// The cast needs the TextView's text to be Spannable for removeUnderlines to work
				// on it.
				Utils.removeUnderlines((Spannable) mTxturl.getText());

			}

			mTxtdescription.setText(getString(R.string.descriptionText) + " : "
					+ detailitems.get(position).dealDescription);
			imageurl = detailitems.get(position).DealDetailsImage;
			mDealPrice.setPaintFlags(mDealPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			// Spaces are encoded for the image URL, so "deal img.jpg" becomes "deal%20img.jpg".
			if (imageurl.contains(" ")) {
				imageurl = imageurl.replace(" ", "%20");
			}
			// Shows the placeholder while loading and the app icon on error; the tag groups the
			// request under this activity.
			Picasso.with(mContext).load(imageurl)
					.placeholder(R.drawable.placeholder).error(R.drawable.app_icon)
					.fit().tag(mContext).into(dealImg);
			dealImg.setScaleType(ScaleType.CENTER_INSIDE);
		}

		mbtnextension.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A date that is empty after trimming is rejected with a toast, and no request is
				// sent.
				if (!TextUtils.isEmpty(dateEdt.getText().toString().trim())) {
					sendextensiondate();
				} else {
					Utils.toastMessage(mContext.getString(R.string.datecannotempty), mContext);
				}
				
				
			}
		});

		// Tapping the date field opens the picker, which writes the chosen date into dateEdt.
		dateEdt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/*****
				 * Selecting the extension date
				 ********/
				Utils.selectDOB(mContext, dateEdt);
			}
		});

		privacyTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.callPrivacydisplay(mContext);
			}
		});
		termstxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.callTermsdisplay(mContext);
			}
		});
		
		
		helptxt.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, HelpActivity.class);
				startActivity(in);
			}
		});

	}

	/**
	 * Sends the selected deal's order id together with the untrimmed date text.
	 */
	protected void sendextensiondate() {

		if (Utils.isOnline(mContext)) {
			expasynctask = new ExpiredAsyncTask(
					detailitems.get(position).dealOrderId, dateEdt.getText()
							.toString());
			expasynctask.delegate = this;
			expasynctask.execute();

		} else {
			// With no connection it shows dialog 100, and no task or progress dialog is created.
			showDialogFragment(100);
		}

	}

	private void initComponents() {
		mTxtdealname = findViewById(R.id.textDealname);
		mTxtdescription = findViewById(R.id.txtdescription);
		mTxtonly = findViewById(R.id.textOnly);
		mDealPrice = findViewById(R.id.dealPrice);
		mSellingDealPrice = findViewById(R.id.sellingDealPrice);
		mbtnextension = findViewById(R.id.btnextension);
		dealImg = findViewById(R.id.imageViewDeal);
		dateEdt = findViewById(R.id.datepicker);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);

		mTxturl = findViewById(R.id.urlText);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides both logout and settings and returns true so the menu is shown.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem logout = menu.findItem(R.id.action_logout);
		logout.setVisible(false);
		MenuItem settings = menu.findItem(R.id.action_settings);
		settings.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onGetexpireddealsProcessFinish(List<RedeemModel> posts,
			String errorMessage) {
		// Shows the res text of the first reply row only; a null or empty reply gives the
		// data-not-available toast instead.
		if (posts != null && posts.size() > 0) {
			pg.dismiss();
			Utils.toastMessage(posts.get(0).res, mContext);
		} else {
			pg.dismiss();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable), mContext);
		}

	}

	@Override
	public void onGetexpireddealsPreexecute() {
		pg = new ProgressDialog(this);
		pg.setMessage("Sending request..");
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
	}

	@Override
	protected void onDestroy() {
		// A request still running is sent all the same, but its reply no longer reaches this
		// screen, and its dialog goes with the screen.
		if (expasynctask != null) {
			expasynctask.cancel(false);
		}
		if (pg != null) {
			pg.dismiss();
		}
		super.onDestroy();
	}

}
