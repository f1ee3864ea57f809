/*
 * Shows one loyalty deal picked from a list passed in the intent and lets the user redeem it.
 * onCreate reads the list and index from the extras. It fills in the name, prices, description,
 * image, conditions, merchant and address, and builds a quantity spinner from the deal's quantity
 * limit. A map fragment loads on its own and places a marker at the deal's coordinates once it is
 * ready. Redeeming needs a logged-in user who enters the PIN stored in preferences. After that
 * RedeemAsyncTask runs with the deal id and chosen quantity, and onGetredeemdealsProcessFinish
 * shows the returned code in place of the redeem controls. Confirming dialog 40 then moves to the
 * basket screen.
 */
package com.lorrerix;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrerix.asynctask.RedeemAsyncTask;
import com.lorrerix.interfaces.GetRedeemdealsInterface;
import com.lorrerix.menuacts.BasketActivity;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.LoyalityModel;
import com.lorrerix.model.RedeemModel;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LoyaltyDetailsActivity extends BaseActionBarActivity implements
		OnDialogFragmentClickListener, GetRedeemdealsInterface {

	private LoyaltyDetailsActivity mContext = null;

	private TextView mTxtdealname, mTxturl = null, mTxtdescription,
			mTxtonly, textRedeem, termstxt, privacyTxt, mDealPrice,
			mSellingDealPrice, mTxtconditions, mTxtBusinessname,
			mBusinessaddress;

	private Button mBtnredeem = null;

	private GoogleMap googleMap;

	/**
	 * Every use after onCreate goes through detailitems.get(position), so the intent has to carry
	 * a list with an entry at that index.
	 */
	private ArrayList<LoyalityModel> detailitems = new ArrayList<LoyalityModel>();

	private int position = 0;
	private NetworkImageView dealImg = null;

	private RedeemAsyncTask redeemasynctask = null;

	private String imageurl = "";

	private ImageLoader imgloader;
	private ProgressDialog pg = null;
	private LinearLayout redeemlay, textRedeemcodelay;

	private Spinner qtysp = null;
	private ArrayList<String> qtyitems = null;
	/**
	 * Holds the spinner's current text, for example "2". It stays "" until the spinner reports a
	 * selection.
	 */
	private String selectedqty = "";

	private RelativeLayout qtylay = null;
	private TextView helptxt = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybasketdetails);
		mContext = this;
		initComponents();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.loyalty);
		imgloader = VetLoveApplication.getInstance().getImageLoader();
		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			// "Businessdealsdata" holds the whole list and "Businessdealsposition" picks the deal
			// in it that this screen shows.
			detailitems = (ArrayList<LoyalityModel>) extras
					.getSerializable("Businessdealsdata");
			position = extras.getInt("Businessdealsposition");

			mTxtdealname.setText(detailitems.get(position).dealName);
			if (detailitems.get(position).website != null
					&& !detailitems.get(position).website.isEmpty()) {
				mTxturl.setText(detailitems.get(position).website);
				// The cast needs getText() to return a Spannable, otherwise it throws
				// ClassCastException.
				Utils.removeUnderlines((Spannable) mTxturl.getText());
			}
			String sellingPrice = detailitems.get(position).sellingDealPrice;
			String dealPrice = detailitems.get(position).dealPrice;

			mSellingDealPrice.setText(sellingPrice);
			// Both prices appear only when they differ, with the compare ignoring case. For
			// example, selling "10" and deal "15" show 10 plus 15 struck through. Equal prices
			// leave mDealPrice untouched.
			if (!sellingPrice.equalsIgnoreCase(dealPrice)) {
				mDealPrice.setText(dealPrice);
				mDealPrice.setPaintFlags(mDealPrice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			}

			mTxtdescription.setText(getString(R.string.descriptionText) + " : "
					+ detailitems.get(position).getDealDescription());
			imageurl = detailitems.get(position).DealDetailsImage;
			// Integer.parseInt throws on a non-numeric limit. A limit of "3" gives the items "1",
			// "2" and "3", while "0" gives an empty spinner.
			int qtyitemscount = Integer
					.parseInt(detailitems.get(position).quantityLimit);

			qtyitems = new ArrayList<String>();
			for (int i = 1; i <= qtyitemscount; i++) {
				qtyitems.add("" + i);
			}

			qtysp.setAdapter(new Mycustomspinneradapter(qtyitems));
			// matches("") is true only for an empty string. So a deal that already has a code
			// hides the redeem button and quantity row and shows the code instead.
			if (!detailitems.get(position).redeemCode.matches("")) {

				redeemlay.setVisibility(View.GONE);
				qtylay.setVisibility(View.GONE);

				textRedeemcodelay.setVisibility(View.VISIBLE);
				textRedeem.setText(detailitems.get(position).redeemCode);
			}

			if (imageurl.contains(" ")) {
				// Spaces are escaped so the URL stays valid. For example, "deal 1.png" becomes
				// "deal%201.png".
				imageurl = imageurl.replace(" ", "%20");
			}

			// The Volley ImageLoader from the application fetches the image and caches it under
			// this URL.
			dealImg.setImageUrl(imageurl, imgloader);
			// loading image by using volley library
			Cache cache = VetLoveApplication
					.getInstance()
					.getRequestQueue()
					.getCache();
			Cache.Entry entry = cache.get(imageurl);
			if (entry != null) {
				try {
					String data = new String(entry.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

		}

		// Conditions, merchant name and address are each hidden when they are null or empty, so no
		// empty row is shown.
		if (detailitems.get(position).conditions == null || detailitems.get(position).conditions.equals("")) {
			mTxtconditions.setVisibility(View.GONE);
		} else {
			mTxtconditions.setText("Conditions - " + detailitems.get(position).conditions);
		}

		if (detailitems.get(position).merchantName == null || detailitems.get(position).merchantName.equals("")) {
			mTxtBusinessname.setVisibility(View.GONE);
		} else {
			mTxtBusinessname.setText(detailitems.get(position).merchantName);
		}

		if (detailitems.get(position).address == null || detailitems.get(position).address.equals("")) {
			mBusinessaddress.setVisibility(View.GONE);
		} else {
			mBusinessaddress.setText(detailitems.get(position).address);
		}


		qtysp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The listener's position parameter shadows the field, so the deal index stays
				// unchanged. Only the chosen quantity text is stored.
				selectedqty = parent.getItemAtPosition(position).toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mBtnredeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "isloggedin" flag, which defaults to false, decides the path. A user who is
				// not logged in goes to the login screen, and a logged-in user gets the PIN
				// dialog.
				boolean isloggedin = SharedPreferenceUtil
						.getBooleanFromSP(mContext, "isloggedin", false);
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
	 * The PIN is checked in order: empty, shorter than 4 characters, then not equal, ignoring
	 * case, to the value saved under "pinval". Only input that passes all three checks closes the
	 * dialog and starts the redeem request.
	 */
	protected void displayLogindialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(getString(R.string.password));
		dialog.setContentView(R.layout.dialog_login);
		Button loginbtn = dialog.findViewById(R.id.login);
		Button cancelbtn = dialog.findViewById(R.id.cancel);
		final EditText pinEdt = dialog.findViewById(R.id.edtPassword);

		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		loginbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String acPinval = SharedPreferenceUtil.getStringFromSP(
						mContext, "pinval");
				// The length check uses the raw text but the compare uses the trimmed text. For
				// example, "12 " fails as too short, while "1234 " passes the length check and is
				// compared as "1234".
				String edtpinval = pinEdt.getText().toString().trim();
				if (TextUtils.isEmpty(pinEdt.getText().toString())) {

					Utils.toastMessage(
							getResources()
									.getString(R.string.pleaseEnterPin), mContext);

				} else if (pinEdt.getText().toString().length() < 4) {
					Utils.toastMessage(
							getResources().getString(R.string.enterpindigits),
							mContext);

				} else if (!acPinval.equalsIgnoreCase(edtpinval)) {
					Utils.toastMessage(
							getResources().getString(R.string.entervalidpin),
							mContext);

				} else {
					dialog.dismiss();
					getRedeemCode();

				}

			}
		});

		dialog.show();

	}

	/**
	 * Called from onMapReady, once googleMap is assigned.
	 */
	private void initializeMap(Double lat, Double lon, String title) {
		if (googleMap != null) {
			googleMap.clear();
			// setMyLocationEnabled requires one of the location permissions; the camera move and
			// the marker below need none.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				googleMap.setMyLocationEnabled(true);
			}
			googleMap.getUiSettings().setZoomControlsEnabled(true);
		}
		// The camera and marker calls are wrapped so that a failure is only logged. The zoom level
		// is 15.
		try {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(lat, lon), 15));

			MarkerOptions marker = new MarkerOptions().position(
					new LatLng(lat, lon)).title(title);

			// Changing marker icon
			marker.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_location));

			// adding marker
			googleMap.addMarker(marker);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With a null map, moveCamera throws, the catch logs it, and this toast reports the
		// failure.
		if (googleMap == null) {
			Toast.makeText(mContext, "Sorry! unable to create maps",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * selectedqty is sent as it stands, which is "" if the spinner never reported a selection.
	 * When offline, dialog 100 is shown instead.
	 */
	protected void getRedeemCode() {
		if (Utils.isOnline(mContext)) {
			redeemasynctask = new RedeemAsyncTask(detailitems.get(position)
					.getDealId(), selectedqty);
			redeemasynctask.delegate = this;
			redeemasynctask.execute();

		} else
			showDialogFragment(100);
	}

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

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);

		// The callback stores the map and adds a marker only when both coordinate strings are
		// present. Double.parseDouble throws on text that is not numeric. The callback reads
		// detailitems and position, which onCreate fills in after initComponents returns.
		mapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMaps) {
				googleMap = googleMaps;
				if (detailitems.get(position).Latitude != null
						&& detailitems.get(position).Longitude != null) {
					initializeMap(Double.parseDouble(detailitems.get(position).Latitude),
							Double.parseDouble(detailitems.get(position).Longitude),
							detailitems.get(position).address);
				}
			}
		});


	}

	@Override
	public void onPositiveButtonClicked(int id) {
		switch (id) {
			// Id 40 is the dialog opened after a successful redeem. Confirming it closes this
			// screen and opens the basket.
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
		// Both the logout and settings items are hidden here. Returning true shows the menu
		// without calling the superclass.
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
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onGetredeemdealsProcessFinish(List<RedeemModel> posts,
											  String errorMessage) {
		// The code comes from the first element's res field and is shown both on screen and in
		// dialog 40. A null or empty result closes the progress dialog and shows a toast instead.
		// pg is the dialog created in onGetredeemdealsPreexecute.
		if (posts != null && posts.size() > 0) {
			pg.dismiss();
			redeemlay.setVisibility(View.GONE);
			textRedeemcodelay.setVisibility(View.VISIBLE);
			textRedeem.setText(posts.get(0).res);
			showDialogFragment(40, mContext.getString(R.string.redemptioncode)
					+ " " + posts.get(0).res);

		} else {
			pg.dismiss();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable),
					mContext);

		}

	}

	@Override
	public void onGetredeemdealsPreexecute() {
		// A new non-cancelable dialog replaces pg for each request and stays until the finish
		// callback dismisses it.
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.subscribeprogress));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();

	}

	/**
	 * Spinner adapter over the quantity strings. getCount returns 0 for a null or empty list.
	 */
	public class Mycustomspinneradapter extends BaseAdapter {

		private LayoutInflater li = null;
		private ArrayList<String> quantities = new ArrayList<String>();

		public Mycustomspinneradapter(ArrayList<String> arr) {

			quantities = arr;
			li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			if (quantities != null && quantities.size() > 0) {
				return quantities.size();
			} else {
				return 0;
			}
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a new padded black TextView, and convertView is not reused.
			TextView text = new TextView(mContext);
			text.setTextColor(getResources().getColor(R.color.black));
			text.setPadding(10, 10, 10, 10);
			text.setText(quantities.get(position));
			return text;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen directly.
		finish();
	}
}
