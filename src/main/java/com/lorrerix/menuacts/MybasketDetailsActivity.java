/*
 * Shows one basket deal, picked from a serialized list and an index passed in the launching
 * intent. It fills the name, prices, description, image, conditions and merchant fields, and
 * builds a quantity spinner sized by the deal's quantity limit. When the map fragment delivers its
 * GoogleMap, the address is shown and a marker is placed. Redeeming goes through the stored login
 * flag, then a PIN dialog checked against a stored value, then a RedeemAsyncTask whose delegate
 * callbacks show a progress dialog and then the returned code. Back, home and the positive button
 * of dialog 40 all finish and open BasketActivity.
 */
package com.lorrerix.menuacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.VetLoveApplication;
import com.lorrerix.asynctask.RedeemAsyncTask;
import com.lorrerix.interfaces.GetRedeemdealsInterface;
import com.lorrerix.model.MybasketModel;
import com.lorrerix.model.RedeemModel;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MybasketDetailsActivity extends BaseActionBarActivity implements OnDialogFragmentClickListener, GetRedeemdealsInterface {
	private TextView mTxtdealname, mTxtBusinessname, mBusinessaddress, mDealPrice, mSellingDealPrice, textRedeem, mTxtdescription, mTxturl, mTxtconditions, mTxtonly;
	private MybasketDetailsActivity mContext = null;
	private Button mBtnredeem = null;
	/**
	 * The deal shown is always detailitems.get(position), read in onCreate, setAddress and
	 * getRedeemCode, so both fields must come from the intent before any of those lookups.
	 */
	private ArrayList<MybasketModel> detailitems = new ArrayList<MybasketModel>();
	private int position = 0;
	private ImageView dealImg = null;
	private RedeemAsyncTask redeemasynctask = null;
	private String imageurl = "";
	/**
	 * Created in onGetredeemdealsPreexecute and dismissed in onGetredeemdealsProcessFinish, so it
	 * is null until a redeem task has started.
	 */
	private ProgressDialog pg = null;
	private Spinner qtysp = null;
	private ArrayList<String> qtyitems = null;
	/**
	 * Holds the label of the chosen spinner row, such as "2", and is sent unchanged to the redeem
	 * task; it stays empty until the spinner reports a selection.
	 */
	private String selectedqty = "";
	private LinearLayout redeemlay, textRedeemcodelay;
	private RelativeLayout qtylay;
	private TextView privacyTxt, termstxt, helptxt;
	private ImageLoader imgloader;
	private GoogleMap googleMap;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybasketdetails);
		mContext = this;
		initComponents();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.mybasketText);
		imgloader = VetLoveApplication.getInstance().getImageLoader();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			detailitems = (ArrayList<MybasketModel>) b.getSerializable("Businessdealsdata");
			position = b.getInt("Businessdealsposition");
			mTxtdealname.setText(detailitems.get(position).dealName);
			if (detailitems.get(position).website != null && !detailitems.get(position).website.isEmpty()) {
				mTxturl.setText(detailitems.get(position).website);
				Utils.removeUnderlines((Spannable) mTxturl.getText());
			}
			// The listed price is filled and struck through only when it differs from the selling
			// price, ignoring case; selling "10" with deal "15" shows "10" plus a struck "15",
			// while equal strings leave mDealPrice as the layout set it.
			String sellingPrice = detailitems.get(position).sellingDealPrice;
			String dealPrice = detailitems.get(position).dealPrice;
			mSellingDealPrice.setText(sellingPrice);
			if (!sellingPrice.equalsIgnoreCase(dealPrice)) {
				mDealPrice.setText(detailitems.get(position).dealPrice);
				mDealPrice.setPaintFlags(mDealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			mTxtdescription.setText(getString(R.string.descriptionText) + " : " + detailitems.get(position).dealDescription);
			imageurl = detailitems.get(position).DealDetailsImage;
			// The limit must parse as an int, or a NumberFormatException is thrown; a limit of 3
			// gives the rows "1", "2", "3", and a limit of 0 or below gives an empty list and an
			// empty spinner.
			int qtyitemscount = Integer.parseInt(detailitems.get(position).quantityLimit);
			qtyitems = new ArrayList<String>();
			for (int i = 1; i <= qtyitemscount; i++) {
				qtyitems.add("" + i);
			}
			qtysp.setAdapter(new Mycustomspinneradapter(qtyitems));
			// matches("") is true only for the empty string, so any stored code means the deal is
			// already redeemed: the redeem button and quantity row are hidden and the code row is
			// shown instead.
			if (!detailitems.get(position).redeemCode.matches("")) {
				redeemlay.setVisibility(View.GONE);
				qtylay.setVisibility(View.GONE);
				textRedeemcodelay.setVisibility(View.VISIBLE);
				textRedeem.setText(detailitems.get(position).redeemCode);
			}
			// Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg" and other characters are
			// left as they are.
			if (imageurl.contains(" ")) {
				imageurl = imageurl.replace(" ", "%20");
			}
			// Picasso shows the placeholder while loading and the app icon on error, and tags the
			// request with this activity.
			Picasso.with(mContext).load(imageurl).placeholder(R.drawable.placeholder).error(R.drawable.app_icon).tag(mContext).into(dealImg);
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
		// Conditions and merchant name each show only when non-null and non-empty; otherwise their
		// view is hidden, so no blank row remains.
		if (detailitems.get(position).conditions != null && !detailitems.get(position).conditions.equals("")){
			mTxtconditions.setText("Conditions" + " - " + detailitems.get(position).conditions);
		}else {
			mTxtconditions.setVisibility(View.GONE);
		}
		if (detailitems.get(position).merchantName != null && !detailitems.get(position).merchantName.equals("")){
			mTxtBusinessname.setText(detailitems.get(position).merchantName);
		}else{
			mTxtBusinessname.setVisibility(View.GONE);
		}
		qtysp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// This position parameter shadows the field of the same name; only the selected
				// label is read here, and the deal index is not changed.
				selectedqty = parent.getItemAtPosition(position).toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mBtnredeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login flag defaults to false when unset. A user who is not logged in is sent
				// to LoginActivity, and no redeem request is made. Others re-enter their PIN first.
				boolean isloggedin = SharedPreferenceUtil.getBooleanFromSP(mContext, "isloggedin", false);
				if (!isloggedin) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					displayLogindialog();
				}
			}
		});
		privacyTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.callPrivacydisplay(mContext);

			}
		});
		termstxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.callTermsdisplay(mContext);

			}
		});
		helptxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, HelpActivity.class);
				startActivity(in);

			}
		});
	}

	/**
	 * Builds a fresh PIN dialog on each call; only a matching PIN dismisses it and starts
	 * getRedeemCode, while cancel just dismisses it.
	 */
	protected void displayLogindialog() {
		final Dialog d = new Dialog(mContext);
		d.setTitle(getString(R.string.password));
		d.setContentView(R.layout.dialog_login);
		Button loginbtn = d.findViewById(R.id.login);
		Button cancelbtn = d.findViewById(R.id.cancel);
		final EditText pinEdt = d.findViewById(R.id.edtPassword);
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();

			}
		});
		loginbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String acPinval = SharedPreferenceUtil.getStringFromSP(mContext, "pinval");
				String edtpinval = pinEdt.getText().toString().trim();
				// Checks run in order: empty, fewer than 4 characters, then mismatch. The first
				// two use the untrimmed text and the comparison uses the trimmed text with ignored
				// case, so "1234 " passes the length check and is compared as "1234".
				if (TextUtils.isEmpty(pinEdt.getText().toString())) {
					Utils.toastMessage(getResources().getString(R.string.pleaseEnterPin), mContext);
				} else if (pinEdt.getText().toString().length() < 4) {
					Utils.toastMessage(getResources().getString(R.string.enterpindigits), mContext);
				} else if (!acPinval.equalsIgnoreCase(edtpinval)) {
					Utils.toastMessage(getResources().getString(R.string.entervalidpin), mContext);
				} else {
					d.dismiss();
					getRedeemCode();
				}
			}
		});
		d.show();
	}

	/**
	 * Clears earlier markers. Only with a location permission it enables the my-location layer.
	 * It centres at zoom 15 with a marker titled by the address. Errors while placing the marker are printed and not rethrown.
	 */
	private void initializeMap(Double lat, Double lon, String title) {
		if (googleMap != null) {
			googleMap.clear();
			if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				googleMap.setMyLocationEnabled(true);
			}
			googleMap.getUiSettings().setZoomControlsEnabled(true);
		}
		// create marker
		try {
			// If no map was delivered, this call throws; the catch prints the error and the toast
			// below is shown.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
			MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lon)).title(title);
			marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location));
			// adding marker
			googleMap.addMarker(marker);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (googleMap == null) {
			Toast.makeText(mContext, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Offline, dialog 100 is shown instead of a request. The task reports back to this activity
	 * through delegate, which triggers the progress dialog and the finish handler.
	 */
	protected void getRedeemCode() {
		if (Utils.isOnline(mContext)) {
			// Sends the deal's order id and the selected quantity label, which is empty if the
			// spinner never reported a selection.
			redeemasynctask = new RedeemAsyncTask(detailitems.get(position).dealOrderId, selectedqty);
			redeemasynctask.delegate = this;
			redeemasynctask.execute();
		} else {
			showDialogFragment(100);
		}

	}

	/**
	 * Binds the views by id and asks for the map asynchronously; the callback stores the map
	 * before it calls setAddress, so the address and marker are set only once the map exists.
	 */
	private void initComponents() {
		mTxtdealname = findViewById(R.id.textDealname);
		mTxtdescription = findViewById(R.id.txtdescription);
		textRedeemcodelay = findViewById(R.id.textRedeemcodelay);
		mBtnredeem = findViewById(R.id.btnRedeem);
		mDealPrice = findViewById(R.id.dealPrice);
		mSellingDealPrice = findViewById(R.id.sellingDealPrice);
		dealImg = findViewById(R.id.imageViewDeal);
		textRedeem = findViewById(R.id.textRedeem);
		redeemlay = findViewById(R.id.btnredeemlinear);
		qtysp = findViewById(R.id.qtysp);
		qtylay = findViewById(R.id.qtylay);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
		mTxtconditions = findViewById(R.id.txtconditions);
		mTxtBusinessname = findViewById(R.id.businessnameText);
		mBusinessaddress = findViewById(R.id.businessaddressText);
		mTxturl = findViewById(R.id.urlText);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMaps) {
				googleMap = googleMaps;
				setAddress();
			}
		});

	}

	/**
	 * Hides the address view when the address is empty. A marker is drawn only when both
	 * coordinates are non-null; they must parse as doubles, and the address is used as the marker
	 * title even when it is empty.
	 */
	private void setAddress() {
		if (detailitems.get(position).address != null && !detailitems.get(position).address.equals("")){
			mBusinessaddress.setText(detailitems.get(position).address);
		}else{
			mBusinessaddress.setVisibility(View.GONE);
		}
		if (detailitems.get(position).Latitude != null && detailitems.get(position).Longitude!=null) {
			initializeMap(Double.parseDouble(detailitems.get(position).Latitude), Double.parseDouble(detailitems.get(position).Longitude), detailitems.get(position).address);
		}
	}

	@Override
	public void onPositiveButtonClicked(int id) {
		// Id 40 is the dialog that onGetredeemdealsProcessFinish shows after a successful redeem;
		// its positive button returns to the basket.
		switch (id) {
			case 40:
				finish();
				startActivity(new Intent(mContext, BasketActivity.class));
				break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The shared main menu is inflated, and its logout and settings items are hidden on this
		// screen.
		MenuItem logout = menu.findItem(R.id.action_logout);
		logout.setVisible(false);
		MenuItem settings = menu.findItem(R.id.action_settings);
		settings.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
			// Home acts like back here: it closes this screen and opens BasketActivity, then still
			// returns the superclass result.
			case android.R.id.home:
				finish();
				startActivity(new Intent(mContext, BasketActivity.class));
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each row is a new black TextView with 10 pixels of padding; the recycled view v is ignored,
	 * and getCount gives 0 for a null or empty list.
	 */
	public class Mycustomspinneradapter extends BaseAdapter {
		private LayoutInflater li = null;
		private ArrayList<String> quantities = new ArrayList<String>();

		public Mycustomspinneradapter(ArrayList<String> arr) {
			quantities = arr;
			li = (LayoutInflater) MybasketDetailsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {

			return (quantities != null && quantities.size() > 0) ? quantities.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return quantities.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			TextView text = new TextView(mContext);
			text.setTextColor(getResources().getColor(R.color.black));
			text.setPadding(10, 10, 10, 10);
			text.setText(quantities.get(position));
			return text;
		}
	}

	@Override
	public void onGetredeemdealsProcessFinish(List<RedeemModel> posts, String errorMessage) {
		// Success needs at least one RedeemModel, and only the first one's res is used, both in
		// the code row and in dialog 40. Both branches dismiss pg, which relies on the pre-execute
		// callback having created it, and errorMessage is not read.
		if (posts != null && posts.size() > 0) {
			pg.dismiss();
			redeemlay.setVisibility(View.GONE);
			textRedeemcodelay.setVisibility(View.VISIBLE);
			textRedeem.setText(posts.get(0).res);
			showDialogFragment(40, mContext.getString(R.string.redemptioncode) + " " + posts.get(0).res);
		} else {
			pg.dismiss();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable), mContext);
		}
	}

	@Override
	public void onGetredeemdealsPreexecute() {
		// The dialog is indeterminate and cannot be cancelled, so it blocks the screen until the
		// finish callback dismisses it.
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.subscribeprogress));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();

	}
	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen: it closes this one and opens
		// BasketActivity.
		finish();
		startActivity(new Intent(mContext,BasketActivity.class));
	}

}
