/*
 * Shows one business deal picked from a list passed in the launching intent, and lets a logged-in
 * user reserve it. onCreate reads the serialized deal list and index from the extras, fills the
 * text views, loads the merchant image with Picasso and the deal image with Volley, and wires the
 * footer links and the reserve button. The map callback fires later and reads the same list and
 * index to place a marker. A reservation goes through confirmation dialog 300 and then an async
 * task, whose preexecute and finish callbacks show and dismiss a progress dialog.
 */
package com.lorrerix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrerix.asynctask.GetreservedealsAsynctask;
import com.lorrerix.interfaces.GetreservedealsInterface;
import com.lorrerix.menuacts.BasketActivity;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.model.ReservedealModel;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GetBusinessDealsDetailsActivity extends BaseActionBarActivity implements OnDialogFragmentClickListener, GetreservedealsInterface {

    /**
     * Points at this activity. It serves as the Context for intents, Picasso tagging and toasts,
     * including inside the anonymous listeners.
     */
    private GetBusinessDealsDetailsActivity mContext = null;
    private TextView mTxtdealname;
    private TextView mDealPrice, mSellingDealPrice;
    private TextView mTxtdescription;
    private TextView mTxturl = null;
    private Button mBtngetitnow = null;
    private String customerId;
    /**
     * The deal list received from the intent. Only the entry at position is shown, and the map
     * callback and the reservation each index it again with position.
     */
    private ArrayList<BusinessDealsModel> detailitems = new ArrayList<BusinessDealsModel>();
    private int position = 0;
    private TextView helptxt = null;
    private TextView mBusinessaddress;
    private TextView mTxtconditions,mTxtBusinessname;
    private ImageLoader imgloader;
    private NetworkImageView dealImg = null;
    private TextView privacyTxt, termstxt;
    private GetreservedealsAsynctask reservedealasynctask = null;
    /**
     * The deal image URL after its spaces are encoded. The same string is the key for the Volley
     * cache lookup.
     */
    private String imageurl = "", devRes;
    ImageView merchantImg;
    private GoogleMap googleMap;
    /**
     * Created in onGetreservedealsPreexecute and dismissed in onGetreservedealsProcessFinish, so
     * it is null until a reservation has started.
     */
    private ProgressDialog pg = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.businessdealsdetails);
        mContext = this;
        initComponents();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.businessdealsText);
        imgloader = VetLoveApplication.getInstance().getImageLoader();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The cast relies on the sender putting an ArrayList of BusinessDealsModel under this
            // key. If the int extra is absent, getInt returns 0, so the first deal is shown.
            detailitems = (ArrayList<BusinessDealsModel>) extras.getSerializable("Businessdealsdata");
            position = extras.getInt("Businessdealsposition");

            mTxtdealname.setText(detailitems.get(position).dealName);
            mSellingDealPrice.setText(detailitems.get(position).sellingDealPrice);
            mDealPrice.setText(detailitems.get(position).dealPrice);
            mTxtdescription.setText(getString(R.string.descriptionText) + " : " + detailitems.get(position).dealDescription);
            // The URL row is filled only when the website is non-null and non-empty. Otherwise the
            // view keeps its layout text.
            if (detailitems.get(position).website != null && !detailitems.get(position).website.isEmpty()) {
                mTxturl.setText(detailitems.get(position).website);
                Utils.removeUnderlines((Spannable) mTxturl.getText());
            }
            // OR-ing in the strike-through flag keeps the paint flags already set, so the original
            // price is drawn struck through next to the selling price.
            mDealPrice.setPaintFlags(mDealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            imageurl = detailitems.get(position).DealDetailsImage;
            // Only spaces are percent-encoded. For example, "deal photo.jpg" becomes
            // "deal%20photo.jpg", and all other characters stay as they are.
            if (imageurl.contains(" ")) {
                imageurl = imageurl.replace(" ", "%20");
            }

            String merchantImageurl = detailitems.get(position).merchantImg;
            if (merchantImageurl.contains(" ")) {
                merchantImageurl = merchantImageurl.replace(" ", "%20");
            }
            // Picasso shows the placeholder while loading and the app icon on failure. It scales
            // the image to fit a square of list_detail_image_size and tags the request with this
            // activity.
            Picasso.with(mContext)
                    .load(merchantImageurl)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.app_icon)
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)
                    .centerInside()
                    .tag(mContext)
                    .into(merchantImg);

            // Conditions, merchant name and address each hide their view when the value is null or
            // empty, so blank rows take no space.
            if (detailitems.get(position).conditions != null && !detailitems.get(position).conditions.equals("")) {
                mTxtconditions.setText("Conditions - " + detailitems.get(position).conditions);
            } else {
                mTxtconditions.setVisibility(View.GONE);
            }

            if(detailitems.get(position).MerchantName!= null && !detailitems.get(position).MerchantName.equals("")){
                mTxtBusinessname.setText(detailitems.get(position).MerchantName);
            }else {
                mTxtBusinessname.setVisibility(View.GONE);
            }

            if(detailitems.get(position).Address!= null && !detailitems.get(position).Address.equals("")){
                mBusinessaddress.setText(detailitems.get(position).Address);
            }else {
                mBusinessaddress.setVisibility(View.GONE);
            }

            // NetworkImageView fetches the image through the shared Volley ImageLoader, using the
            // encoded URL.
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

        mBtngetitnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The login state comes from shared preferences and defaults to false. A
                // logged-out user is sent to LoginActivity and never sees the confirmation.
                boolean isloggedin = SharedPreferenceUtil.getBooleanFromSP(mContext, "isloggedin", false);
                if (!isloggedin) {
                    Intent in = new Intent(mContext, LoginActivity.class);
                    startActivity(in);
                } else {
                    // The answer to dialog 300 comes back through onPositiveButtonClicked, which
                    // starts the reservation.
                    showDialogFragment(300, mTxtdealname.getText().toString());
                }
            }
        });

    }

    /**
     * Binds the view fields and requests the map. It must run after setContentView so the ids
     * resolve, and the layout must contain the map fragment.
     */
    private void initComponents() {

        mTxtdealname = findViewById(R.id.textDealname);
        mTxtdescription = findViewById(R.id.txtdescription);
        mBtngetitnow = findViewById(R.id.btngetitnow);
        dealImg = findViewById(R.id.imageViewDeal);
        merchantImg = findViewById(R.id.imageViewMerchant);
        mDealPrice = findViewById(R.id.dealPrice);
        mSellingDealPrice = findViewById(R.id.sellingDealPrice);
        privacyTxt = findViewById(R.id.policy);
        termstxt = findViewById(R.id.terms);
        helptxt = findViewById(R.id.help);
        mTxtconditions = findViewById(R.id.txtconditions);
        mTxtBusinessname = findViewById(R.id.businessnameText);
        mBusinessaddress = findViewById(R.id.businessaddressText);
        mTxturl = findViewById(R.id.urlText);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The callback arrives asynchronously after onCreate has filled detailitems and position.
        // A marker is placed only when both coordinates are non-null.
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMaps) {
                googleMap = googleMaps;
                if(detailitems.get(position).Latitude!= null && detailitems.get(position).Longitude!= null){
                    // The coordinates are stored as strings and parsed here. A non-numeric value
                    // makes parseDouble throw NumberFormatException.
                    initializeMap(Double.parseDouble(detailitems.get(position).Latitude), Double.parseDouble(detailitems.get(position).Longitude), detailitems.get(position).Address);
                }
            }
        });

    }

    /**
     * Centres the camera on the given point at zoom level 15 and adds a marker with the custom
     * location icon, titled with the address.
     */
    private void initializeMap(Double lat, Double longi, String address) {

        if (googleMap != null) {
            // Clearing first removes any earlier markers before the new one is added.
            googleMap.clear();

            // setMyLocationEnabled requires one of the location permissions; the camera move and
            // marker below need none.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                googleMap.setMyLocationEnabled(true);
            }

            UiSettings uisettings = googleMap.getUiSettings();
            uisettings.setZoomControlsEnabled(true);
        }

        // Exceptions from the camera move or the marker are caught and logged, so a map problem
        // does not end the activity.
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, longi), 15));
            MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, longi)).title(address);
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location));
            googleMap.addMarker(marker);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (googleMap == null) {
            Toast.makeText(mContext, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPositiveButtonClicked(int id) {

        // The dialog ids are 100 for the offline notice (nothing to do), 300 to confirm a
        // reservation, and 400 for an already reserved deal, which opens the basket.
        switch (id) {

            case 100:
                break;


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

    private void postreservedealdata() {

        // When the device is offline, no task starts and dialog 100 is shown instead.
        if (Utils.isOnline(mContext)) {
            // Read at each reservation, so a login made from this screen counts.
            customerId = SharedPreferenceUtil.getStringFromSP(mContext, "profileid");
            // The task receives the customer id and the id of the shown deal. Because the delegate
            // is this activity, results come back through the two GetreservedealsInterface
            // callbacks below.
            reservedealasynctask = new GetreservedealsAsynctask(customerId, detailitems.get(position).dealId, "");
            reservedealasynctask.delegate = this;
            reservedealasynctask.execute();
        } else {
            showDialogFragment(100);
        }

    }

    @Override
    public void onNegativeButtonClicked(int id) {
        switch (id) {
            case 100:
                break;


            default:
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu but hides the logout and settings items on this screen.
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
                // The up arrow behaves like back and returns to the previous screen.
                super.onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGetreservedealsProcessFinish(List<ReservedealModel> response, String error) {

        // Only the first entry's result is read.
        if (response != null && response.size() > 0) {

            pg.dismiss();
            // A result equal to the dealalreadyexist string, ignoring case, opens dialog 400. Any
            // other result is shown as a toast.
            if (response.get(0).result.equalsIgnoreCase(mContext.getString(R.string.dealalreadyexist))) {
                showDialogFragment(400, mContext.getString(R.string.dealalreadyexist));
            } else {
                Utils.toastMessage(response.get(0).result, mContext);
            }

        }
        // An error message is checked separately from the response. It dismisses the progress
        // dialog and shows the message as a toast.
        if (error != null) {
            pg.dismiss();
            Utils.toastMessage(error, mContext);
        }

    }

    @Override
    public void onGetreservedealsPreexecute() {
        // The dialog is not cancelable, so it stays up until the finish callback dismisses it.
        pg = new ProgressDialog(this);
        pg.setMessage("Reserving deal..");
        pg.setIndeterminate(true);
        pg.setCancelable(false);
        pg.show();

    }
}
