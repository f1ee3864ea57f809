/*
 * Loads the business list through FindBusinessAsyncTask and offers the merchant names as
 * autocomplete suggestions. Picking a name stores that business's MerchantId in shared
 * preferences, downloads its logo in GetImageBitmap, and then initializeMap draws one flagged
 * marker with a custom info window. The map arrives asynchronously in onMapReady, which fills
 * googleMap, and initializeMap depends on it. The list load and the logo download share the pg
 * progress dialog. Tapping the info window or the details button opens
 * MenuactBusinessDealActivity.
 */
package com.lorrerix.menuacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.asynctask.FindBusinessAsyncTask;
import com.lorrerix.interfaces.FindBusinessInterface;
import com.lorrerix.model.BusinessModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for FindBusinesslist and display the map .
 */
public class FindBusinessActivity extends BaseActionBarActivity implements
		FindBusinessInterface {
	/**
	 * Self-reference used as the Context for intents, strings and dialogs inside the anonymous
	 * listeners.
	 */
	private FindBusinessActivity mContext = null;
	private AutoCompleteTextView businesssp = null;
	/**
	 * Businesses from the last non-empty response; null until onFindBusinessProcessFinish first
	 * receives data. Its indexes line up with businessnames.
	 */
	private List<BusinessModel> businesslist;
	private FindBusinessAsyncTask findbusinessasynctask = null;
	/**
	 * Null until onMapReady delivers the map; initializeMap checks it before drawing.
	 */
	private GoogleMap googleMap;
	private Button mBtnbusinessdetails = null;
	/**
	 * Merchant names in the same order as businesslist, used as the autocomplete suggestions.
	 */
	private ArrayList<String> businessnames = null;
	/**
	 * Shared by the list load and the logo download; showprogress replaces it on each call.
	 */
	private ProgressDialog pg;
	/**
	 * Marker added by the most recent initializeMap call; onResume and marker clicks reopen its
	 * info window.
	 */
	Marker markermodified;
	private TextView privacyTxt, termstxt,helptxt = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findbusiness);
		mContext = this;
		businesssp = findViewById(R.id.autotext);
		mBtnbusinessdetails = findViewById(R.id.businessdetails);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt = findViewById(R.id.help);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map loads asynchronously, so listeners can only be attached once onMapReady hands it
		// over.
		mapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMaps) {
				googleMap = googleMaps;
				// the map only becomes available here, so the map listeners are attached now
				if (googleMap != null) {
					googleMap
							.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

								@Override
								public boolean onMarkerClick(Marker marker) {
									// when a marker is clicked, we will give preference to the modified marker
									  if (markermodified != null) {
					                      markermodified.showInfoWindow();
					                  }
									// Returning false lets the map run its default click handling
									// as well: it moves the camera to the marker and opens its
									// info window.
									return false;
								}
							});
					googleMap
							.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

								@Override
								public void onInfoWindowClick(Marker marker) {
									// No extras are attached; the only selection state this screen
									// stores is the "Merchantid" preference saved when a name is
									// picked.
									Intent in = new Intent(mContext,
											MenuactBusinessDealActivity.class);
									startActivity(in);
								}
							});

				}
			}
		});
		getSupportActionBar().setTitle(
				mContext.getString(R.string.findbusinessTxt));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Starts the list download at once; nothing is drawn on the map until the user picks a
		// name.
		getBusinessData();
		mBtnbusinessdetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext,
						MenuactBusinessDealActivity.class);
				startActivity(in);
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
				Intent in = new Intent(mContext,HelpActivity.class);
				startActivity(in);
			}
		});
		// Turns the chosen suggestion text back into a business by taking the first exact
		// MerchantName match.
		businesssp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Utils.hidesoftkeyboard(mContext, businesssp.getWindowToken());
				// Stays 0 when no name matches, so the first business is used. With duplicate
				// names, e.g. [A, B, A], choosing "A" always gives index 0.
				int reqpos = 0;
				if (Utils.isOnline(mContext)) {
					if (businesslist != null) {
						int size = businesslist.size();
						if (size > 0) {
							String selectedvalue = parent.getItemAtPosition(
									position).toString();
							for (int i = 0; i < size; i++) {
								if (selectedvalue
										.equals(businesslist.get(i).MerchantName)) {
									reqpos = i;
									break;
								}
							}
							// The MerchantId is saved before the logo download starts, so it is
							// already stored while the map is still updating.
							SharedPreferenceUtil.saveStringInSP(mContext,
									"Merchantid",
									businesslist.get(reqpos).MerchantId);
							// The logo is fetched off the main thread, and the map is redrawn in
							// its onPostExecute.
							new GetImageBitmap(businesslist.get(reqpos).Logo,
									reqpos).execute();

						}
					}
				} else {
					// Request code 100 is the offline dialog, also used by getBusinessData.
					showDialogFragment(100);
				}

			}
		});
	}

	/**
	 * Shows the selected business as a marker on the map.
	 * */
	protected void initializeMap(List<BusinessModel> businesslist, int reqpos,Bitmap myBitmap) {

		// Check if we were successful in obtaining the map.
		if (googleMap != null) {
			// The Map is verified. It is now safe to manipulate the map.
			googleMap.clear();
			// The my-location layer needs a location permission; the marker below needs none.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat
							.checkSelfPermission(
									this,
									Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				googleMap.setMyLocationEnabled(true);
			}
			// Zoom controls are enabled whenever the map exists, whether or not location
			// permission was granted.
			UiSettings uiSettings = googleMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(true);

		}
		// The coordinates are strings. A null or non-numeric value makes parseDouble throw, and
		// the catch only logs it, so the map stays cleared with no marker. A null map also ends up
		// here.
		try {
			String latitude = businesslist.get(reqpos).Latitude;
			String longitude = businesslist.get(reqpos).Longitude;
			String title = businesslist.get(reqpos).MerchantName;
			String Address = businesslist.get(reqpos).Address;
			// The adapter is replaced on every selection so that the info window shows the latest
			// title, address and logo.
			googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(title,
					Address,myBitmap));
			// Centres on the business at zoom level 15.
			googleMap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(
							new LatLng(Double.parseDouble(latitude), Double
									.parseDouble(longitude)), 15));

			MarkerOptions marker = new MarkerOptions().position(new LatLng(
					Double.parseDouble(latitude), Double
							.parseDouble(longitude)))
					.title(title);

			// Changing marker icon
			marker.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_mapflag));

			// adding marker
			markermodified = googleMap.addMarker(marker);

			// Opens the popup right away; markermodified keeps the marker so that onResume can
			// reopen it.
			markermodified.showInfoWindow();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the map never became ready, the drawing calls above threw and were caught; this toast
		// is the only sign of that.
		if (googleMap == null) {
			Toast.makeText(mContext, "Sorry! unable to create maps",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// Info windows are closed when another screen covers the map, so the window is reopened on
		// return.
		if (markermodified != null) {
			markermodified.showInfoWindow();
		}
		super.onResume();
	}

	/**
	 * This method is used to call the find business async task
	 */
	private void getBusinessData() {
		// When offline, the list is not requested and only dialog 100 is shown; nothing in this
		// class retries the load.
		if (Utils.isOnline(mContext)) {
			findbusinessasynctask = new FindBusinessAsyncTask();
			// delegate must be set before execute() so the task's pre-execute and finish callbacks
			// reach this activity.
			findbusinessasynctask.delegate = FindBusinessActivity.this;
			findbusinessasynctask.execute();
		} else {
			showDialogFragment(100);
		}

	}

	/**
	 * This method will get us the businesslist as response
	 */
	@Override
	public void onFindBusinessProcessFinish(List<BusinessModel> posts,
			String errorMessage) {
		// A non-empty list replaces businesslist and rebuilds the suggestions. A null or empty one
		// keeps the previous list and shows a toast. errorMessage is not read.
		if (posts != null && posts.size() > 0) {
			businesslist = posts;
			dismissprogressdialog();
			businessnames = new ArrayList<String>();
			for (int i = 0; i < businesslist.size(); i++) {
				businessnames.add(businesslist.get(i).MerchantName);

			}

			businesssp.setAdapter(new ArrayAdapter<String>(mContext,
					android.R.layout.simple_list_item_1, businessnames));
		} else {
				dismissprogressdialog();
			Utils.toastMessage(mContext.getString(R.string.datanotavailable), mContext);
		}
	}

	private void dismissprogressdialog() {
		// Does nothing when no dialog was created or it is already closed.
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
			pg.cancel();
		}
	}

	/**
	 * This method is used to show the progress dialog
	 */
	@Override
	public void onFindBusinessPreexecute() {
		showprogress();
	}

	/**
	 * This method is used to show the progress dialog
	 */
	private void showprogress() {
		// A new dialog is built on every call and overwrites pg, so dismissprogressdialog only
		// reaches the newest one.
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.loadingdata));
		pg.setIndeterminate(true);
		// The dialog is not cancelable, so the user waits until dismissprogressdialog runs.
		pg.setCancelable(false);
		pg.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem menuItem = menu.findItem(R.id.action_settings);
		// Only settings is hidden here; logout stays available.
		menuItem.setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		switch (id) {

			case R.id.action_logout:
				// Logging out closes this screen, sets "logout", clears "gcmresult", sets
				// "isloggedin" to false, and then opens LoginActivity.
				finish();
				Intent in = new Intent(mContext, LoginActivity.class);
				SharedPreferenceUtil.saveBooleanInSP(mContext, "logout", true);
				SharedPreferenceUtil.saveStringInSP(mContext, "gcmresult", "");
				SharedPreferenceUtil.saveBooleanInSP(mContext, "isloggedin",
						false);
				startActivity(in);
				break;
			// There is no break, so control falls out of the switch to the super call like every
			// other item.
			case android.R.id.home:
				super.onBackPressed();

		}

		return super.onOptionsItemSelected(item);

	}



	/**
	 * Shows each business's MerchantName in the R.id.text view of the given row layout.
	 */
	public class Mycustomspinneradapter extends ArrayAdapter<BusinessModel> {

		Context mContext;
		int layoutResourceId;
		List<BusinessModel> items = null;

		public Mycustomspinneradapter(Context context, int layoutResourceId,
				List<BusinessModel> businesslist) {
			super(context, layoutResourceId, businesslist);

			this.mContext = context;
			items = new ArrayList<BusinessModel>();
			// Replaces the empty list made just above, so items refers to the list passed in.
			this.items = businesslist;
			this.layoutResourceId = layoutResourceId;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					// The cast requires the adapter's context to be a FindBusinessActivity.
					LayoutInflater inflater = ((FindBusinessActivity) mContext)
							.getLayoutInflater();
					convertView = inflater.inflate(layoutResourceId, parent,
							false);
				}

				TextView textViewItem = convertView.findViewById(R.id.text);
				textViewItem.setText(items.get(position).MerchantName);

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If an exception was caught, the view is returned as far as it got, possibly still
			// null.
			return convertView;
		}

	}
	
	
	/**
	 * Draws the whole info window from mapoverlaycustom using the logo, title and address captured
	 * when it was built. It shows the same content whichever marker is asked for.
	 */
	public class CustomInfoWindowAdapter implements
	GoogleMap.InfoWindowAdapter {
		private LayoutInflater inflater = null;
		private String titletext, addresstext;
		private Bitmap bitmap = null;

		public CustomInfoWindowAdapter(String title, String address, Bitmap myBitmap) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.titletext = title;
			this.addresstext = address;
			this.bitmap = myBitmap;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getInfoWindow(Marker marker) {
			// A fresh view is inflated each time the map asks for a window.
			View popup = inflater.inflate(R.layout.mapoverlaycustom, null);
			ImageView image = popup.findViewById(R.id.img);
			TextView titleUi = popup.findViewById(R.id.title);
			TextView descUi = popup.findViewById(R.id.description);

				// The bitmap is null when the logo download failed, which leaves the image view
				// empty.
				image.setImageBitmap(bitmap);
			// Null title or address text is shown as an empty string.
			if (titletext != null) {
				titleUi.setText(titletext);
			} else {
				titleUi.setText("");
			}
			if (addresstext != null) {
				descUi.setText(addresstext);

			} else {
				descUi.setText("");
			}
			return popup;
		}


		@Override
		public View getInfoContents(Marker marker) {
			// Never used, because the map only asks for contents when getInfoWindow returns null.
			return null;
		}
	}

	/**
	 * Downloads one business logo and then draws that business on the map at the position given.
	 */
	public class GetImageBitmap extends AsyncTask<Void, Void, Bitmap> {

		private Bitmap myBitmap;
		private String imageurl = "";
		private int posval = 0;

		public GetImageBitmap(String logo, int position) {
			imageurl = logo;
			posval = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showprogress();
		}

		@SuppressLint("NewApi")
		@Override
		protected Bitmap doInBackground(Void... params) {

			// Relaxes the StrictMode thread policy for the worker thread running this download.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			HttpURLConnection connection = null;
			try {
				URL url = new URL(imageurl);
				connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				 // decodeStream returns null when the bytes are not an image.
				 myBitmap = BitmapFactory.decodeStream(input);

			} catch (MalformedURLException e) {
				// On a bad URL or an I/O error the failure is only logged; myBitmap stays null and
				// the map is still drawn without a logo.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the logo's stream and its connection, on success and on error.
				if (connection != null) {
					connection.disconnect();
				}
			}
			return myBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			dismissprogressdialog();
			// Passes the field myBitmap, which is the same value as result, and reads businesslist
			// as it is when the download finishes.
			initializeMap(businesslist, posval,myBitmap);
		}

	}

}
