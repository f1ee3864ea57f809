/*
 * Shows and edits the profile of the customer whose id is stored under "profileid", plus that
 * customer's per-merchant SMS, email and push subscription flags. onCreate reads the stored ids,
 * wires the views and loads the profile at once; the two tab buttons swap panes and reload either
 * the profile or the subscription list. Every server call runs in an async task whose preexecute
 * callback shows a progress dialog kept in the shared pg field, and whose finish callback
 * dismisses it and fills the views. The location field gets place suggestions from the Places
 * autocomplete web service through the adapter's filter, and each subscription row posts its three
 * flags whenever one of its checkboxes is tapped.
 */
package com.lorrerix.menuacts.loyality;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.asynctask.CustomerSubscriptionsAsyncTask;
import com.lorrerix.asynctask.GetsubscribedetailsAsynctask;
import com.lorrerix.asynctask.MyProfileAsyncTask;
import com.lorrerix.asynctask.PostSubscriptionAsyncTask;
import com.lorrerix.asynctask.UpdateProfileAsynctask;
import com.lorrerix.interfaces.CustomerSubscriptionsInterface;
import com.lorrerix.interfaces.GetsubscribeInterface;
import com.lorrerix.interfaces.MyprofileInterface;
import com.lorrerix.interfaces.PostSubscriptionInterface;
import com.lorrerix.interfaces.UpdateProfileInterface;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.MyprofileModel;
import com.lorrerix.model.MysubscribeModel;
import com.lorrerix.model.UpdateSubscribeModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen with two panes, edit profile and subscriptions, switched by the two tab buttons.
 * The activity is the callback receiver ("delegate") for every async task it starts.
 */
public class MyProfileActivity extends BaseActionBarActivity implements
		OnClickListener, MyprofileInterface, UpdateProfileInterface,
		GetsubscribeInterface, PostSubscriptionInterface, CustomerSubscriptionsInterface {

	/**
	 * Set to this activity in onCreate before initComponents runs, because initComponents already
	 * uses it to build the gender spinner adapter.
	 */
	private MyProfileActivity mContext = null;
	private Button mBtneditprofile = null;
	private Button mBtnsubscriptions = null;
	private RelativeLayout editprofilerel = null;
	private RelativeLayout subscriptionsrel = null;
	private EditText mfirstnameEdt = null;
	private EditText mlastnameEdt = null;
	private EditText mmobilenumEdt = null;
	private EditText memailEdt = null;
	private EditText mbirthmonthEdt = null;
	private EditText mbirthyearEdt = null;
	private EditText mpinEdt = null;
	private Spinner mgendersp = null;
	private Button btnSave = null;
	private String customerId;
	private String mid;
	private String uid;
	private String sp;
	private MyProfileAsyncTask myprofileasynctask = null;
	private UpdateProfileAsynctask updateasynctask = null;
	private GetsubscribedetailsAsynctask getsubscribeasynctask = null;
	private PostSubscriptionAsyncTask postsubscribeasynctask = null;
	/**
	 * Holds only the most recent dialog. Each preexecute callback overwrites it and each finish
	 * callback dismisses whatever it holds at that moment.
	 */
	private ProgressDialog pg = null;
	private ListView subscribelv = null;
	private TextView privacyTxt;
	private TextView termstxt;
	private TextView helptxt = null;
	/**
	 * Replaced in onCreate and again in updateProfileData by the value stored under "dp", which is
	 * then sent with the profile update.
	 */
	private String dp = "";
	private CustomerSubscriptionsAsyncTask msubscriptionsasynctask;
	
	/**
	 * These three constants are joined into the request path, giving the base followed by
	 * "/autocomplete/json" before the query string.
	 */
	private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
	private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
	private static final String OUT_JSON = "/json";
	private AutoCompleteTextView mlocationEdt = null;
	/**
	 * Text of the spinner item last selected, compared with the male and female strings to build
	 * the one-letter gender code on save.
	 */
	private String gendersp = "";
	private String[] genderarr = null;
	/**
	 * The three map pairs hold the SMS, email and push checkboxes in order, all keyed by list
	 * position. The CheckBox maps remember which view showed a position, and the Boolean maps hold
	 * states that override the server value when a row is drawn again.
	 */
	private HashMap<Integer, CheckBox> mCheckedList = new HashMap<Integer, CheckBox>();
	private HashMap<Integer, Boolean> mIsChecked = new HashMap<Integer, Boolean>();
	private HashMap<Integer, CheckBox> mCheckedList1 = new HashMap<Integer, CheckBox>();
	private HashMap<Integer, Boolean> mIsChecked1 = new HashMap<Integer, Boolean>();
	private HashMap<Integer, CheckBox> mCheckedList2 = new HashMap<Integer, CheckBox>();
	private HashMap<Integer, Boolean> mIsChecked2 = new HashMap<Integer, Boolean>();
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		mContext = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.meText);
		initComponents();
		// These stored ids are sent with the profile, subscription and update requests;
		// updateProfileData reads them again just before saving.
		customerId = SharedPreferenceUtil.getStringFromSP(mContext,
				"profileid");
		mid = SharedPreferenceUtil.getStringFromSP(mContext,
				"mid");
		uid = SharedPreferenceUtil.getStringFromSP(mContext,
				"uid");
		sp = SharedPreferenceUtil.getStringFromSP(mContext,
				"sp");
		dp = SharedPreferenceUtil.getStringFromSP(mContext,
				"dp");
		mBtneditprofile.setOnClickListener(this);
		mBtnsubscriptions.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		privacyTxt.setOnClickListener(this);
		termstxt.setOnClickListener(this);
		helptxt.setOnClickListener(mContext);
		// Starts the profile request right away, so the edit pane, visible by default, is filled
		// without a tab tap.
		getprofileData();
		mlocationEdt.setAdapter(new GooglePlacesAutocompleteAdapter(this, R.layout.list_item));
	     // Spinners normally report their initial selection once laid out, so gendersp holds the
	     // first array entry even if the user never touches the spinner.
	     mgendersp.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					gendersp = parent.getItemAtPosition(pos).toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});		
	}

	/**
	 * Runs synchronously and is called from the filter's worker thread. It returns null when the
	 * URL cannot be built or the connection fails, null when the reply has no "predictions" array,
	 * and otherwise the "description" of each prediction in reply order.
	 */
	public ArrayList<String> autocomplete(String input) {
	    ArrayList<String> resultList = null;
	    HttpURLConnection conn = null;
	    StringBuilder jsonResults = new StringBuilder();
	    String countrycode = SharedPreferenceUtil.getStringFromSP(mContext, "countrycode");
		// A missing or empty stored country code falls back to "au", so the country component is
		// always sent.
		if (countrycode==null || countrycode.matches("")){
			countrycode = "au";
		}
	    
	    // Relaxes the thread policy so network access on the calling thread is not flagged on any
	    // API level above Gingerbread.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		    StrictMode.ThreadPolicy policy = 
		       new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
	    try {
	        // For example, country "au" and input "main st" give
	        // "&components=country:au&input=main+st", because URLEncoder turns a space into a plus
	        // sign.
	        String countryParam = "&components=country:"+countrycode;
	        String inputParam = "&input=" + URLEncoder.encode(input, "utf8");
	        URL url = new URL(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON+"?key="+"YOUR_PLACES_API_KEY"+countryParam+inputParam);

	        // Create a connection to the URL and read the response.
	        System.out.println("URL: "+url);
	        conn = (HttpURLConnection) url.openConnection();
	        InputStreamReader in = new InputStreamReader(conn.getInputStream());

	        // Load the results into a StringBuilder
	        int read;
	        // Reads the reply in chunks of up to 1024 characters until read returns -1 at the end
	        // of the stream.
	        char[] buff = new char[1024];
	        while ((read = in.read(buff)) != -1) {
	            jsonResults.append(buff, 0, read);
	        }
	    } catch (MalformedURLException e) {
	        Log.e("EX", "Error processing Places API URL", e);
	        return resultList;
	    } catch (IOException e) {
	        Log.e("LOG_TAG", "Error connecting to Places API", e);
	        return resultList;
	    } finally {
	        // Runs on success and on both caught errors, so the connection is released before
	        // either early return.
	        if (conn != null) {
	            conn.disconnect();
	        }
	    }

	    try {
	        // Create a JSON object hierarchy from the results
	        JSONObject jsonObj = new JSONObject(jsonResults.toString());
	        JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

	        // Extract the Place descriptions from the results
	        resultList = new ArrayList<String>(predsJsonArray.length());
	        for (int i = 0; i < predsJsonArray.length(); i++) {
	        	System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
	        	System.out.println("============================================================");
	            resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
	        }
	    } catch (JSONException e) {
	         }

	    return resultList;
	}
	
	
	/**
	 * Initialize the components
	 */
	private void initComponents() {
		mBtneditprofile = findViewById(R.id.btnEditprofile);
		mBtnsubscriptions = findViewById(R.id.btnSubscriptions);
		editprofilerel = findViewById(R.id.editrel);
		subscriptionsrel = findViewById(R.id.subscriptionrel);
		mfirstnameEdt = findViewById(R.id.firstnameEdt);
		mlastnameEdt = findViewById(R.id.lastnameEdt);
		mmobilenumEdt = findViewById(R.id.mobilenumEdt);
		memailEdt = findViewById(R.id.emailEdt);
		mlocationEdt = findViewById(R.id.locationEdt);
		mbirthmonthEdt = findViewById(R.id.birthmonthEdt);
		mbirthyearEdt = findViewById(R.id.birthyearEdt);
		mpinEdt = findViewById(R.id.pinEdt);
		btnSave = findViewById(R.id.save);
		subscribelv = findViewById(R.id.list);
		privacyTxt = findViewById(R.id.policy);
		termstxt = findViewById(R.id.terms);
		helptxt=findViewById(R.id.help);
		mgendersp= findViewById(R.id.genderEdt);
		genderarr = getResources().getStringArray(R.array.gendertype);
		// The spinner shows R.array.gendertype in resource order; ongetProfileProcessFinish picks
		// entries by index, so the order of that array matters.
		mgendersp.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, genderarr));
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent in;
		// Named views are matched by id. Anything else falls to the default case, which treats the
		// view as a subscription checkbox tagged with its list position.
		switch (v.getId()) {
		case R.id.save:
			updateProfileData();
			break;
		case R.id.policy:
			Utils.callPrivacydisplay(mContext);
			break;
		case R.id.terms:
			Utils.callTermsdisplay(mContext);
			break;
		case R.id.help:
			in = new Intent(mContext, HelpActivity.class);
			startActivity(in);
			break;
		case R.id.btnEditprofile:
			// The selected tab gets the action-bar background and black text while the other takes
			// the primary colour, and the matching pane is shown. Each tap reloads that pane's
			// data from the server.
			mBtneditprofile
					.setBackgroundColor(mContext.getResources().getColor(
							R.color.actionbar_bg));
			mBtnsubscriptions.setBackgroundColor(mContext.getResources()
					.getColor(R.color.primaryColor));
			mBtneditprofile.setTextColor(mContext.getResources().getColor(
					R.color.black));
			mBtnsubscriptions.setTextColor(mContext.getResources().getColor(
					R.color.actionbar_bg));
			editprofilerel.setVisibility(View.VISIBLE);
			subscriptionsrel.setVisibility(View.GONE);
			getprofileData();

			break;
		case R.id.btnSubscriptions:
			mBtneditprofile
					.setBackgroundColor(mContext.getResources().getColor(
							R.color.primaryColor));
			mBtnsubscriptions.setBackgroundColor(mContext.getResources()
					.getColor(R.color.actionbar_bg));
			mBtneditprofile.setTextColor(mContext.getResources().getColor(
					R.color.actionbar_bg));
			mBtnsubscriptions.setTextColor(mContext.getResources().getColor(
					R.color.black));
			editprofilerel.setVisibility(View.GONE);
			subscriptionsrel.setVisibility(View.VISIBLE);
			getsubscriptiondata();

			break;

		default:
			// Looks up the tapped view's Integer tag in each of the three maps and records the
			// checkbox's current state for that position, so getView keeps the user's choice when
			// the row is redrawn.
			CheckBox ct = mCheckedList.get(v.getTag());
			if (ct != null) {
				mIsChecked.put((Integer) v.getTag(), ct.isChecked());
			}
			CheckBox ct1 = mCheckedList1.get(v.getTag());
			if (ct1 != null) {
				mIsChecked1.put((Integer) v.getTag(), ct1.isChecked());
			}
			CheckBox ct2 = mCheckedList2.get(v.getTag());
			if (ct2 != null) {
				mIsChecked2.put((Integer) v.getTag(), ct2.isChecked());
			}
			break;
		}
	}

	// Method triggered when subscriptions link is clicked
		private void getsubscriptiondata() {
			// Starts the subscription-list request, or shows dialog 100 when Utils.isOnline
			// reports no connection.
			if (Utils.isOnline(mContext)) {
				getsubscribeasynctask = new GetsubscribedetailsAsynctask(
						customerId);
				getsubscribeasynctask.delegate = this;
				getsubscribeasynctask.execute();
			} else {
				showDialogFragment(100);
			}
		}

	/**
	 * Sends the profile only when Utils.isOnline is true and every field passes validation();
	 * otherwise nothing is sent and validation has already shown its toast.
	 */
	private void updateProfileData() {
		String typegender = "";
		if (Utils.isOnline(mContext)) {
			if (validation()) {
				customerId = SharedPreferenceUtil.getStringFromSP(mContext,
						"profileid");
				mid = SharedPreferenceUtil.getStringFromSP(mContext,
						"mid");
				uid = SharedPreferenceUtil.getStringFromSP(mContext,
						"uid");
				sp = SharedPreferenceUtil.getStringFromSP(mContext,
						"sp");
				dp = SharedPreferenceUtil.getStringFromSP(mContext,
						"dp");
				
				// The selected spinner text becomes "M" or "F"; any other entry sends an empty
				// gender code.
				if(gendersp.equalsIgnoreCase(getString(R.string.male))){
					typegender="M";
				}else if(gendersp.equalsIgnoreCase(getString(R.string.female))){
					typegender="F";
				}
				
				// Arguments in order: email, customer id, first name, last name, pin, uid, mid,
				// dp, location, sp, birth month, birth year and gender code. Every field is
				// trimmed except the two birth fields.
				updateasynctask = new UpdateProfileAsynctask(memailEdt.getText()
						.toString().trim(), customerId, mfirstnameEdt.getText()
						.toString().trim(), mlastnameEdt.getText().toString()
						.trim(), mpinEdt.getText().toString().trim(), uid, mid,
						dp, mlocationEdt.getText().toString().trim(), sp,
						mbirthmonthEdt.getText().toString(), mbirthyearEdt
								.getText().toString(),typegender);
				updateasynctask.delegate = this;
				updateasynctask.execute();
			}
		} else {
			showDialogFragment(100);
		}
	}

	/**
	 * Checks fields in a fixed order, shows a toast for the first failure and returns false. It
	 * returns true only when every check passes, ending with a non-empty pin.
	 */
	private boolean validation() {
		if (TextUtils.isEmpty(mfirstnameEdt.getText().toString().trim())) {
			Utils.toastMessage(
					getResources().getString(R.string.pleaseEnterFirstName),
					mContext);
		} else if (TextUtils.isEmpty(mlastnameEdt.getText().toString().trim())) {
			Utils.toastMessage(
					getResources().getString(R.string.pleaseEnterLastName),
					mContext);
		} else if (TextUtils.isEmpty(memailEdt.getText().toString().trim())) {
			Utils.toastMessage(
					getResources().getString(R.string.PleaseEnterEmailAddress),
					mContext);

		} else if (!memailEdt.getText().toString().trim()
				.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
			Utils.toastMessage(
					getResources().getString(R.string.pleaseEnterValidEmail),
					mContext);
		} else if (TextUtils.isEmpty(mlocationEdt.getText().toString().trim())) {
			Utils.toastMessage(
					getResources().getString(R.string.pleaseEnterLocation),
					mContext);
		} else if (TextUtils.isEmpty(mbirthmonthEdt.getText().toString().trim())) {
			Utils.toastMessage(
					getResources().getString(R.string.BirthMonth),
					mContext);
		} else if(Integer.parseInt(mbirthmonthEdt.getText().toString().trim()) > 0 &&
				Integer.parseInt(mbirthmonthEdt.getText().toString().trim()) <=12 ){
			if (TextUtils.isEmpty(mbirthyearEdt.getText().toString().trim())) {
				Utils.toastMessage(
						getResources().getString(R.string.BirthYear),
				mContext);
			} else if (mbirthyearEdt.getText().toString().trim().length() !=4){
				Utils.toastMessage(
						getResources().getString(R.string.BirthYearproper),
				mContext);
			} else {
			if (TextUtils.isEmpty(mpinEdt.getText().toString().trim())) {
				Utils.toastMessage(
						getResources().getString(R.string.pleaseEnterPin),
						mContext);
			} else {
				return true;
			}
			}
		}else 
			Utils.toastMessage(getResources().getString(R.string.BirthproperMonth), mContext);
			return false;
	}

	private void getprofileData() {

		if (Utils.isOnline(mContext)) {
			myprofileasynctask = new MyProfileAsyncTask(customerId);
			myprofileasynctask.delegate = this;
			myprofileasynctask.execute();
		} else {
			showDialogFragment(100);
		}

	}

	/**
	 * Only the first record is used. An empty or null list leaves the fields as they were, apart
	 * from dismissing the dialog.
	 */
	@Override
	public void ongetProfileProcessFinish(List<MyprofileModel> list,
			String errorMessage) {
		dismissProgressDialog();
		if (list != null && list.size() > 0) {
			mfirstnameEdt.setText(list.get(0).firstname);
			mlastnameEdt.setText(list.get(0).lastname);
			mmobilenumEdt.setText(list.get(0).mobile);
			memailEdt.setText(list.get(0).email);
			mlocationEdt.setText(list.get(0).address);
			mbirthmonthEdt.setText(list.get(0).month);
			mbirthyearEdt.setText(list.get(0).year);
			mpinEdt.setText(list.get(0).pin);
			// "M" selects index 0 and "F" index 1, case-insensitively; any other or missing value
			// leaves the spinner where it was.
			if(list.get(0).Gender!=null&&list.get(0).Gender.equalsIgnoreCase("M")){
				mgendersp.setSelection(0);
			}else if(list.get(0).Gender!=null&&list.get(0).Gender.equalsIgnoreCase("F")){
				mgendersp.setSelection(1);
			}
		}

	}

	@Override
	public void ongetProfilePreexecute() {
		showProgressDialog();
	}

	@Override
	public void onupdateProfileProcessFinish(List<MyprofileModel> list,
			String errorMessage) {
		dismissProgressDialog();
		if (list != null && list.size() > 0) {
			// The typed pin is stored before the fields are overwritten from the server reply, so
			// "pinval" holds what the user entered.
			SharedPreferenceUtil.saveStringInSP(mContext, "pinval", mpinEdt.getText().toString().trim());
			mfirstnameEdt.setText(list.get(0).firstname);
			mlastnameEdt.setText(list.get(0).lastname);
			mmobilenumEdt.setText(list.get(0).mobile);
			memailEdt.setText(list.get(0).email);
			mlocationEdt.setText(list.get(0).address);
			mbirthmonthEdt.setText(list.get(0).month);
			mbirthyearEdt.setText(list.get(0).year);
			mpinEdt.setText(list.get(0).pin);
			Utils.toastMessage(
					mContext.getResources().getString(R.string.updatesuccess),
					mContext);
		}
	}

	private void dismissProgressDialog() {
		// A finished request that finds no dialog showing does nothing here.
		if (pg != null && pg.isShowing()) {
			pg.dismiss();
			pg.cancel();
		}
	}

	/**
	 * Unlike the loading dialog, this one shows a fixed "Saving.." message; it also cannot be
	 * cancelled by the user.
	 */
	@Override
	public void onupdateProfilePreexecute() {
		pg = new ProgressDialog(this);
		pg.setMessage("Saving..");
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
	}

	private void showProgressDialog() {
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.loadingdata));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
	}


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The shared main menu is reused, with its settings item hidden on this screen.
		menu.findItem(R.id.action_settings).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;
		// Clears the logged-in flag and the stored "gcmresult", sets the "logout" flag, and opens
		// LoginActivity. finish() only marks this activity for closing, so startActivity still
		// runs afterwards.
		case R.id.action_logout:
			finish();
			Intent in = new Intent(mContext, LoginActivity.class);
			SharedPreferenceUtil.saveBooleanInSP(mContext, "isloggedin", false);
			SharedPreferenceUtil.saveStringInSP(mContext, "gcmresult", "");
			SharedPreferenceUtil.saveBooleanInSP(mContext, "logout", true);
			startActivity(in);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds one row per subscription, with a merchant logo, a name and three channel checkboxes.
	 */
	public class MySubscribeadapter extends BaseAdapter{
		
		private LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private List<MysubscribeModel> listitems = new ArrayList<MysubscribeModel>();
		private ViewHolder holder = null;
		int sms=0;
		
		public MySubscribeadapter(List<MysubscribeModel> list) {
			listitems = list;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the ListView draws no rows.
			return (listitems != null && listitems.size() > 0) ? listitems
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the model; rows read listitems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			

			// Recycled rows reuse their ViewHolder from the view tag, so the checkbox states and
			// listeners below are set again on every call.
			if (v == null) {
				v = li.inflate(R.layout.subscriptionscustom, null);
				holder = new ViewHolder();
				holder.merchantImageView = v.findViewById(R.id.merchantPicId);
				holder.txt = v.findViewById(R.id.titleTxt);
				holder.smsCheckBox = v.findViewById(R.id.smsCheckBox);
				holder.emailCheckBox = v.findViewById(R.id.emailCheckBox);
				holder.pushCheckBox = v.findViewById(R.id.pushCheckBox);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.txt.setText(listitems.get(position).MerchantName);
			String imageurl = listitems.get(position)
					.Logo;
			
			
			// Spaces in the logo URL are escaped, for example "logos/my shop.png" becomes
			// "logos/my%20shop.png".
			if (imageurl.contains(" ")) {
				imageurl = imageurl.replace(" ", "%20");
			}
			// The request is tagged with the activity so Picasso can group it; the placeholder
			// shows while loading and the app icon shows on failure.
			Picasso.with(mContext)
					.load(imageurl)
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.app_icon)
					.resizeDimen(R.dimen.list_detail_image_size,
							R.dimen.list_detail_image_size).centerInside()
					.tag(mContext).into(holder.merchantImageView);
			
			
			// Only the exact string "1" checks the box; any other value leaves it unchecked.
			if (listitems.get(position).SMS.equals("1")) {
				holder.smsCheckBox.setChecked(true);
			}else{
				holder.smsCheckBox.setChecked(false);
			}
			
			// A state recorded by the activity's default click handler takes precedence over the
			// server value for this position.
			if (mIsChecked.get(position) != null) {
				if (mIsChecked.get(position)) {
					holder.smsCheckBox.setChecked(true);
				} else {
					holder.smsCheckBox.setChecked(false);
				}
			}
			
			holder.smsCheckBox.setTag(position);
			mCheckedList.put(position, holder.smsCheckBox);
			holder.smsCheckBox.setOnClickListener(MyProfileActivity.this);
			
			if (listitems.get(position).Email.equals("1")) {
				holder.emailCheckBox.setChecked(true);
			}else{
				holder.emailCheckBox.setChecked(false);
			}
			
			if (mIsChecked1.get(position) != null) {
				if (mIsChecked1.get(position)) {
					holder.emailCheckBox.setChecked(true);
				} else {
					holder.emailCheckBox.setChecked(false);
				}
			}
			
			holder.emailCheckBox.setTag(position);
			mCheckedList1.put(position, holder.emailCheckBox);
			holder.emailCheckBox.setOnClickListener(MyProfileActivity.this);
			
			if (listitems.get(position).Push.equals("1")) {
				holder.pushCheckBox.setChecked(true);
			}else{
				holder.pushCheckBox.setChecked(false);
			}
			
			if (mIsChecked2.get(position) != null) {
				if (mIsChecked2.get(position)) {
					holder.pushCheckBox.setChecked(true);
				} else {
					holder.pushCheckBox.setChecked(false);
				}
			}
			
			holder.pushCheckBox.setTag(position);
			mCheckedList2.put(position, holder.pushCheckBox);
			holder.pushCheckBox.setOnClickListener(MyProfileActivity.this);
			
			   // These listeners replace the activity listener set just above. Each tap posts this
			   // row's three channel states together with its CustomerSubscriptionId.
			   final CheckBox rowSms = holder.smsCheckBox, rowEmail = holder.emailCheckBox, rowPush = holder.pushCheckBox;
			   // Each listener captures this row's position and checkboxes, and passes the flags
			   // in the order SMS, push, email that postSubscriptions expects.
			   holder.smsCheckBox.setOnClickListener(new OnClickListener() {
				   
				   @Override
				   public void onClick(View v) {
					   // post the current checkbox states for this subscription
					   
		                Log.v("Test", "Test sms"+rowSms.isChecked()+"Push "+rowPush.isChecked()+"Email "+rowEmail.isChecked()+"SubID "+listitems.get(position).CustomerSubscriptionId);
		              
		                postSubscriptions(rowSms.isChecked(),rowPush.isChecked(),rowEmail.isChecked(),listitems.get(position).CustomerSubscriptionId);
				   }
				});
			   
			   holder.emailCheckBox.setOnClickListener(new OnClickListener() {
				   
				   @Override
				   public void onClick(View v) {
					   // post the current checkbox states for this subscription
					                   
		               Log.v("Test", "Test sms"+rowSms.isChecked()+"Push "+rowPush.isChecked()+"Email "+rowEmail.isChecked()+"SubID "+listitems.get(position).CustomerSubscriptionId);
		               postSubscriptions(rowSms.isChecked(),rowPush.isChecked(),rowEmail.isChecked(),listitems.get(position).CustomerSubscriptionId);
				   }
				});
			   
			   holder.pushCheckBox.setOnClickListener(new OnClickListener() {
				   
				   @Override
				   public void onClick(View v) {
					   // post the current checkbox states for this subscription
					                   
		               Log.v("Test", "Test sms"+rowSms.isChecked()+"Push "+rowPush.isChecked()+"Email "+rowEmail.isChecked()+"SubID "+listitems.get(position).CustomerSubscriptionId);
		              
		                postSubscriptions(rowSms.isChecked(),rowPush.isChecked(),rowEmail.isChecked(),listitems.get(position).CustomerSubscriptionId);
				   }
				});

			return v;
		}

		public class ViewHolder {
			TextView txt;
			ImageView merchantImageView;
			CheckBox smsCheckBox;
			CheckBox emailCheckBox;
			CheckBox pushCheckBox;
		}

	}	
	
	/**
	 * Posts one subscription's three channel flags with the stored customer id; the result arrives
	 * in onCustomerSubscriptionsFinish.
	 */
	protected void postSubscriptions(boolean sms,boolean push,boolean email,String customerSubscriptionId){

		msubscriptionsasynctask = new CustomerSubscriptionsAsyncTask(sms,push,email,customerSubscriptionId,customerId);
		msubscriptionsasynctask.delegate = this;
		msubscriptionsasynctask.execute();
	
	}
	
	/**
	 * Sends the flags as strings through PostSubscriptionAsyncTask when Utils.isOnline is true.
	 * Its finish callback shows the server message and reloads the list.
	 */
	protected void postSubscriptiondata(String customerId, String csid,String email,String sms, String push) {

		if (Utils.isOnline(mContext)) {
			postsubscribeasynctask = new PostSubscriptionAsyncTask(customerId,csid,email,sms,push);
			postsubscribeasynctask.delegate = this;
			postsubscribeasynctask.execute();
		} else {
			showDialogFragment(100);
		}

	}

	@Override
	public void ongetSubscribeProcessFinish(List<MysubscribeModel> list,
			String errorMessage) {
		dismissProgressDialog();
		// Each load installs a new adapter. An empty reply only shows a toast and leaves the
		// previous adapter in place.
		if (list != null && list.size() > 0) {
			MySubscribeadapter radapter = new MySubscribeadapter(list);
			subscribelv.setAdapter(radapter);
		}else{
			Toast.makeText(mContext, "Subscriptions are not avilable!!", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void ongetSubscribePreexecute() {
		showProgressDialog();
	}

	@Override
	public void onPostSubscribeProcessFinish(List<UpdateSubscribeModel> posts,
			String errorMessage) {

		dismissProgressDialog();
		// The list is reloaded only when the reply carries a message, so the checkboxes then match
		// the server.
		if (posts != null && posts.size() > 0 && posts.get(0).res!=null ) {
		Utils.toastMessage(posts.get(0).res, mContext);
			getsubscriptiondata();
		}
	}

	@Override
	public void onPostSubscribePreexecute() {
		showsubscribeProgressDialog();
	}
	
	private void showsubscribeProgressDialog() {
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.subscribeprogress));
		pg.setIndeterminate(true);
		// This dialog can be cancelled by the user, unlike the loading dialog.
		pg.setCancelable(true);
		pg.show();
	}

	@Override
	public void onCustomerSubscriptionsPreexecute() {
		pg = new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.plswait));
		pg.setIndeterminate(true);
		pg.setCancelable(true);
		pg.show();
		
	}

	@Override
	public void onCustomerSubscriptionsFinish(List<UpdateSubscribeModel> posts,
			String errorMessage) {
		// Dismisses pg directly, which relies on onCustomerSubscriptionsPreexecute having set it
		// for this request.
		pg.dismiss();
		if (posts != null && posts.size() > 0 ) {
		// A message is toasted only when it is non-empty. A null or empty reply list instead shows
		// the reset-pin toast.
		if (posts.size() > 0 && posts.get(0).res!=null && !posts.get(0).res.isEmpty()) {
			Utils.toastMessage(posts.get(0).res, mContext);
		}
		}else{
			 Utils.toastMessage("Please Reset pin again.." , mContext);
		}
		
	}
	
	/**
	 * The suggestion list is replaced on the UI thread after every filter pass, and getCount is 0
	 * until the first result arrives.
	 */
	class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
	    private ArrayList<String> resultList;

	    public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
	        super(context, textViewResourceId);
	    }

	    @Override
	    public int getCount() {
	        // Reports 0 until a filter pass has stored a list, so getItem is only reached for
	        // indexes within resultList.
	        return resultList != null ? resultList.size() : 0;
	    }

	    @Override
	    public String getItem(int index) {
	        return resultList.get(index);
	    }

	    @Override
	    public Filter getFilter() {
	        return new Filter() {
	            @Override
	            protected FilterResults performFiltering(CharSequence constraint) {
	                // The Filter calls this off the UI thread, which is why the blocking network
	                // call in autocomplete can run here.
	                FilterResults filterResults = new FilterResults();
	                if (constraint != null) {
	                    // Retrieve the autocomplete results.
	                    ArrayList<String> found = autocomplete(constraint.toString());

	                    // Assign the data to the FilterResults
	                    filterResults.values = found;
	                    // A failed lookup returns null and is reported as count 0.
	                    filterResults.count = found != null ? found.size() : 0;
	                }
	                return filterResults;
	            }

	            @Override
	            protected void publishResults(CharSequence constraint, FilterResults results) {
	                // A null constraint leaves the previous list in place. A count of 0
	                // invalidates the data set, and a positive count redraws the suggestions.
	                if (constraint != null)
	                    resultList = (ArrayList<String>) results.values;
	                if (results != null && results.count > 0) {
	                    notifyDataSetChanged();
	                }
	                else {
	                    notifyDataSetInvalidated();
	                }
	            }};
	    }
	}
}
