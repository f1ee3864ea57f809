/*
 * Shows deals near a chosen place, both as flag markers on a Google map and in a grid, and lets
 * the user switch between the two views. On start, a categories task runs first and its result
 * starts a second task for address suggestions, while location updates send the first fix through
 * the Geocoder to center the map and save the place. The place, range and category pass between
 * steps through shared-preference keys, which the submit button reads back to start the deals
 * task. The deals callback fills the grid and the map, and tapping a marker's info window opens
 * the details screen with the whole deal list and the index of the tapped deal.
 */
package com.lorrerix.menuacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.LoginActivity;
import com.lorrerix.R;
import com.lorrerix.adapter.CategoriesAdapter;
import com.lorrerix.adapter.GetHotfindzAdapter;
import com.lorrerix.asynctask.GetAddressAsyncTask;
import com.lorrerix.asynctask.GetCategoriesAsyncTask;
import com.lorrerix.asynctask.GetLocationdealsAsyncTask;
import com.lorrerix.interfaces.GetAddressInterface;
import com.lorrerix.interfaces.GetCategoriesInterface;
import com.lorrerix.interfaces.GetLocationdealsInterface;
import com.lorrerix.model.AddressModel;
import com.lorrerix.model.CategoriesModel;
import com.lorrerix.model.LocationdealsModel;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Trace;
import com.lorrerix.utils.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * HotFindzActivity class used to display the map and grid view based on the requested data from Webserver
 */
public class HotFindzActivity extends BaseActionBarActivity implements OnDialogFragmentClickListener, View.OnClickListener, GetLocationdealsInterface, GetCategoriesInterface, GetAddressInterface
{
    private String TAG = "HotFindzActivity";
    private HotFindzActivity mContext = null;
    private GetLocationdealsAsyncTask mGetLocationdealsasyncTask;
    private GetCategoriesAsyncTask mGetcategoriessyncTask;
    private GetAddressAsyncTask mGetaddressasyncTask;
    private Spinner mSprange = null, mSpcat;
    private AutoCompleteTextView locationEdt = null;
    private Button mBtnsubmit, mBtngrid;
    private ImageView btnmap = null;
    private GridView gv;
    private List<CategoriesModel> listcategories;
    private Button mBtnmap;
    private GoogleMap googleMap;
    private LinearLayout maplay;
    private LocationManager locManager;
    /**
     * One listener instance is registered with each enabled provider, so a single removeUpdates
     * call with it stops all of them.
     */
    private LocationListener locListener=new MyLocationListener();
    private Marker markermodified;
    /**
     * Last list from the address task; an autocomplete pick looks up the chosen text here to get
     * coordinates.
     */
    private List<AddressModel> addresslist;
    private ArrayList<String> addnames;
    private String mStreet, mLocality;
    private ProgressDialog pg;
    private String[] mRangeList = null;
    private GetHotfindzAdapter adapter;
    /**
     * Index of the deal the camera centers on, always half the list size.
     */
    private int middle;
    /**
     * Deals from the last successful search, or null after an empty one; the info-window handler
     * reads it to find the tapped deal.
     */
    private List<LocationdealsModel> locationlists;

    /**
     * Both start false and keep their previous value if a provider query throws.
     */
    private boolean gps_enabled=false;
    private boolean network_enabled=false;
    private String mCountrycode = "";
    /**
     * Index sent to the details screen; it is not reset between info-window clicks.
     */
    private int match = 0;
    private TextView privacyTxt,termstxt,helptxt;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotfindz);
        mContext = this;

        // initialize components
        initComponents();

        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The range entries come from a string-array resource, and the same array backs both the
        // spinner and the selection handler below, so positions line up.
        mRangeList = mContext.getResources().getStringArray(R.array.withinrange_items);

        mSprange.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, mRangeList));
        //get categories
        getcategories();
        //get automatic location
        getmylocation();

        // Suggestions appear after the first typed character.
        locationEdt.setThreshold(1);

        mSpcat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes listcategories directly because the spinner's adapter is
                // built from that same list, so position 0 is the added "All" entry with id "0".
                if (listcategories != null && listcategories.size() > 0)
                {
                    SharedPreferenceUtil.saveStringInSP(mContext, "Categoryid", listcategories.get(position).dealCatId);
                }
            }
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });

        mSprange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the first space-separated token is stored, so an entry written as "10 km"
                // would save "10" under "Range".
                String[] rangeint = mRangeList[position].split(" ");
                if (rangeint != null && rangeint.length > 0) {
                    SharedPreferenceUtil.saveStringInSP(mContext, "Range", rangeint[0]);
                    Trace.d(TAG,"RangeInt value.."+rangeint[0]);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {}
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

        // All five views share the activity's onClick, which switches on the view id.
        btnmap.setOnClickListener(mContext);

        mBtnsubmit.setOnClickListener(mContext);

        mBtngrid.setOnClickListener(mContext);

        mBtnmap.setOnClickListener(mContext);

        locationEdt.setOnClickListener(mContext);

        // The marker, info window and address pick listeners are attached once the map is ready,
        // after the callback registered in initComponents has assigned googleMap.
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap)
        {
            // The onMapReady parameter shadows the googleMap field, so these listeners go on the
            // map passed to this callback.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker != null)
                    {
                        marker.showInfoWindow();
                    }
                    // Returning false also lets the map run its default marker handling, which
                    // moves the camera to the marker.
                    return false;
                }
            });

            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override

                public void onInfoWindowClick(Marker marker) {


                    // With no deals loaded (locationlists null after an empty search), a tap does
                    // nothing.
                    if (marker != null && locationlists!=null && locationlists.size()>0) {

                            // Deals are matched by title, which updatemapwithdeals sets to
                            // dealName; with duplicate names the last match wins, and with no
                            // match the index from the previous click is kept.
                            for(int i=0;i<locationlists.size();i++){

                                if(marker.getTitle().equals(locationlists.get(i).dealName)){
                                    match = i;
                                }
                            }
                        Intent in = new Intent(mContext, GetHotFindzDetailsActivity.class);
                        Bundle b = new Bundle();
                        // The full list plus the matched position is passed, so the details screen
                        // receives every deal and knows which one was tapped.
                        b.putSerializable("Businessdealsdata", (Serializable) locationlists);
                        b.putInt("Businessdealsposition", match);
                        in.putExtras(b);
                        mContext.startActivity(in);
                    }
                }
            });

            // saves the chosen address and shows it on the map
            locationEdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Defaults to 0, so if no address text equals the picked suggestion, the first
                    // address is used.
                    int reqpos=0;
                    Utils.hidesoftkeyboard(mContext,locationEdt.getWindowToken());
                    if(Utils.isOnline(mContext)) {
                        if (addresslist != null) {
                            int size = addresslist.size();
                            if (size > 0) {
                                String selectedvalue = parent.getItemAtPosition(position).toString();
                                for (int i = 0; i < size; i++) {
                                    if (selectedvalue.equals(addresslist.get(i).Address)) {
                                        reqpos = i;
                                        break;
                                    }
                                }
                                // These are the same five keys saveLocationVal writes after a GPS
                                // fix, so a picked address replaces the detected one for the next
                                // submit.
                                SharedPreferenceUtil.saveStringInSP(mContext, "latitude", "" + addresslist.get(reqpos).Latitude);
                                SharedPreferenceUtil.saveStringInSP(mContext, "longitude", "" + addresslist.get(reqpos).Longitude);
                                SharedPreferenceUtil.saveStringInSP(mContext, "location", addresslist.get(reqpos).Location);
                                SharedPreferenceUtil.saveStringInSP(mContext, "address", addresslist.get(reqpos).Address);
                                SharedPreferenceUtil.saveStringInSP(mContext, "city", addresslist.get(reqpos).City);
                                // The marker is titled with the merchant name rather than the
                                // street.
                                initializeMap(Double.parseDouble(addresslist.get(reqpos).Latitude), Double.parseDouble(addresslist.get(reqpos).Longitude), addresslist.get(reqpos).MerchantName);

                            }
                        }
                    }
                    else
                    {
                        showDialogFragment(100);
                    }
                }
            });
        }});
    }

    //Fetch the list of addresses for the location suggestions
    private void getLocations()
    {
        // Called only from the categories callback, so suggestions load after categories arrive;
        // the result comes back through onGetAddressProcessFinish.
        if(Utils.isOnline(mContext))
        {
            // The delegate is set before execute so the task's preexecute and finish callbacks
            // reach this activity.
            mGetaddressasyncTask = new GetAddressAsyncTask();
            mGetaddressasyncTask.delegate = this;
            mGetaddressasyncTask.execute();

        }
        else
        {
            showDialogFragment(100);
        }
    }

    /**
     * First step of the startup chain; its result is handled in onGetCategoriesProcessFinish,
     * which then calls getLocations.
     */
    private void getcategories()
    {
        if(Utils.isOnline(mContext))
        {
            // The activity is set as the delegate before execute so the task's callbacks reach it.
            mGetcategoriessyncTask = new GetCategoriesAsyncTask();
            mGetcategoriessyncTask.delegate = this;
            mGetcategoriessyncTask.execute();
        }
        else
        {
            showDialogFragment(100);
        }

    }

    //Get the Requested data from webservice
    protected void getLocationdeals(String lat, String lon, String loc, String city, String add, String range, String category)
    {
        // Called from the submit button with the seven stored strings; when offline nothing is
        // sent and dialog 100 is shown.
        if(Utils.isOnline(mContext))
        {
            // A new task is built for each search, carrying all seven values in its constructor.
            mGetLocationdealsasyncTask = new GetLocationdealsAsyncTask(lat, lon, loc, city, add, range, category);
            mGetLocationdealsasyncTask.delegate = this;
            mGetLocationdealsasyncTask.execute();

        }
        else
        {
            showDialogFragment(100);
        }

    }

    //initializing the variables
    @SuppressLint("NewApi")
    private void initComponents()
    {
        locationEdt = findViewById(R.id.location_value);
        mSpcat = findViewById(R.id.category_sp);
        mSprange = findViewById(R.id.rangesp);
        btnmap = findViewById(R.id.btn_map);
        mBtnsubmit = findViewById(R.id.btn_submit);
        mBtngrid = findViewById(R.id.gridview_Btn);
        mBtnmap = findViewById(R.id.mapview_Btn);
        // Until this callback stores the map in googleMap, the field is null, and initializeMap
        // and updatemapwithdeals skip map setup.
        final SupportMapFragment mapFragment =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMaps)
            {
                googleMap = googleMaps;
            }
        });
        gv = findViewById(R.id.gv);
        maplay = findViewById(R.id.maplayout);
        privacyTxt = findViewById(R.id.policy);
        termstxt = findViewById(R.id.terms);
        helptxt = findViewById(R.id.help);
    }

    //fills the location suggestions with the fetched addresses
    @Override
    public void onGetAddressProcessFinish(List<AddressModel> posts, String errorMessage)
    {
        dismissprogressdialog();
        // A null list shows the no-data toast; an empty list leaves the old suggestions in place
        // while addresslist becomes that empty list.
        if(posts!=null)
        {
            // The new ArrayList is replaced on the next line, so addresslist refers to the
            // callback's own list.
            addresslist = new ArrayList<AddressModel>();
            addresslist = posts;
            int size = posts.size();
            if (size > 0)
            {
               addnames = new ArrayList<String>();
                for (int i = 0; i < size; i++)
                {
                    // These Address strings are both the shown suggestions and the keys the
                    // item-click handler matches against.
                    addnames.add(posts.get(i).Address);
                }
                locationEdt.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, addnames));
            }
        }
        else
        {
            Utils.toastMessage(mContext.getString(R.string.datanotavailable), mContext);
        }
    }

    @Override
    public void onGetAddressDealsPreexecute() {
        showprogressdialog();
    }

    //get list of details based on webservice
    @Override
    public void onGetLocationdealsProcessFinish(List<LocationdealsModel> locationlist, String errorMessage)
    {

        // Only a non-empty list is kept; it drives both the grid and the markers.
        if(locationlist!=null && locationlist.size()>0)
        {
            locationlists = new ArrayList<LocationdealsModel>();
            locationlists=locationlist;
            dismissprogressdialog();
            adapter = new GetHotfindzAdapter(mContext, locationlist);
            gv.setAdapter(adapter);
            updatemapwithdeals(locationlist);

        }
        else
        {
            // Clearing locationlists makes later info-window clicks do nothing.
            locationlists=null;
            // The grid gets an adapter over the empty or null list, replacing the previous
            // results.
            adapter = new GetHotfindzAdapter(mContext, locationlist);
            gv.setAdapter(adapter);
            dismissprogressdialog();
            // Dialog 500 is shown whenever a search yields no deals.
            showDialogFragment(500);
        }
        // Both branches above already dismiss the dialog, so an error message only causes one more
        // dismiss.
        if(errorMessage!=null)
        {
            dismissprogressdialog();
        }
    }

    //show the deals as markers on the map
    private void updatemapwithdeals(List<LocationdealsModel> locationlist)
    {
        if (googleMap != null)
        {
            // Clearing removes every earlier marker, including the flag placed for the current
            // location.
            googleMap.clear();
            // Without either location permission this returns before any deal marker is drawn.
            if ( ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
            {
                return;
            }
            googleMap.setMyLocationEnabled( true );

            googleMap.getUiSettings().setZoomControlsEnabled(true);

        }
        try
        {
            // Integer division picks the middle deal: 5 deals give index 2, 4 deals also give
            // index 2; the camera zooms to level 15 on it.
            middle = locationlist.size() / 2;
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(locationlist.get(middle).latitude), Double.parseDouble(locationlist.get(middle).longitude)), 15));
            for (int i = 0; i<locationlist.size(); i++)
            {
                middle = locationlist.size() / 2;
                // The title is dealName, which the info-window handler compares to find the deal.
                MarkerOptions marker = new MarkerOptions().position(new LatLng(Double.parseDouble(locationlist.get(i).latitude), Double.parseDouble(locationlist.get(i).longitude))).title(locationlist.get(i).dealName);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mapflag));
                googleMap.addMarker(marker);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (googleMap == null)
        {
            Toast.makeText(mContext, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetLocationdealsPreexecute()
    {
        showprogressdialog();
    }

    private void showprogressdialog()
    {
        // A new dialog is made on each call and pg keeps only the latest one, which is the one
        // dismissprogressdialog closes.
        pg = new ProgressDialog(this);
        pg.setMessage(mContext.getString(R.string.loadingdata));
        pg.setIndeterminate(true);
        // Not cancelable, so the user waits until a task callback dismisses it.
        pg.setCancelable(false);
        pg.show();
    }

    private void dismissprogressdialog()
    {
        // Guards the callbacks that may dismiss before any dialog was shown.
        if (pg != null)
        {
            pg.dismiss();
            pg.cancel();
        }
    }

    @Override
    public void onGetCategoriesProcessFinish(List<CategoriesModel> list, String errorMessage)
    {
        if(list!=null && list.size()>0)
        {
            dismissprogressdialog();
            listcategories = new ArrayList<CategoriesModel>();
            // An "All" entry with id "0" goes first, which shifts each server category down one
            // position in the spinner.
            CategoriesModel model = new CategoriesModel();
            model.dealCatId="0";
            model.dealCatName="All";
            listcategories.add(model);
            listcategories.addAll(list);
            mSpcat.setAdapter(new CategoriesAdapter(mContext, listcategories,false));
            // Address suggestions are fetched only here, so an empty or failed category load
            // leaves the autocomplete without suggestions.
            getLocations();
        }
        else
        {
            dismissprogressdialog();
            Utils.toastMessage(mContext.getString(R.string.datanotavailable), mContext);
        }
        if(errorMessage!=null)
        {
            dismissprogressdialog();
        }
    }

    @Override
    public void onGetCategoriesDealsPreexecute()
    {
        showprogressdialog();
    }


    //get current location data like a latitude and longitude.
    class MyLocationListener implements LocationListener
    {
        public void onLocationChanged(Location location)
        {
            if (location != null)
            {
                // Without either location permission the fix is ignored and the listener stays
                // registered.
                if ( ActivityCompat.checkSelfPermission( HotFindzActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&ActivityCompat.checkSelfPermission( HotFindzActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
                {
                    return;
                }
                // Removing the listener after the first fix makes location detection one-shot; the
                // map button registers it again.
                locManager.removeUpdates(locListener);
                Double longitude = location.getLongitude();
                Double latitude = location.getLatitude();
                GetAddress(latitude, longitude);

            }
        }

        public void onProviderDisabled(String provider)
        {

        }

        public void onProviderEnabled(String provider)
        {
        }

        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    }

    // Getting the address based on the latitude and longitude.

    public String GetAddress(Double lat, Double lon)
    {
        // Locale.ENGLISH fixes the language of the returned address text.
        Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
        String strAdd = "";
        try
        {
            List<Address> addresses = null;
            // At most one address is requested for the coordinates.
            addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                Address location = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder();
                for (int i = 0; i <= location.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(location.getAddressLine(i));
                }

                strAdd = strReturnedAddress.toString();
                // The sub-locality becomes the marker title and the saved "location" value, and
                // submit needs that value to be non-empty.
                mStreet = location.getSubLocality();
                mLocality = location.getLocality();
                mCountrycode = location.getCountryCode();
                // The map is centered before saving, so the flag appears even if the saved values
                // later fail the submit check.
                initializeMap(lat, lon, mStreet);
                // save data
                saveLocationVal(lat, lon, mStreet, strAdd, mLocality, mCountrycode);
            }
            else
            {
                // With no result nothing is saved and the map is untouched, so any earlier saved
                // location stays in effect.
                strAdd = "No Address returned!";
            }

            locationEdt.setText(strAdd);
            return strAdd;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // On IOException nothing is saved, and the text field tells the user.
            locationEdt.setText("Can't get Address!");
            return "Can't get Address!";
        }
    }



    private void saveLocationVal(double lat, double lon, String mStreet, String mAddressComplete, String mLocality, String mCountrycode)
    {
        // Coordinates are stored as strings, for example 12.5 becomes "12.5", and submit passes
        // them back unchanged to the deals task.
        SharedPreferenceUtil.saveStringInSP(mContext, "latitude", ""+lat);
        SharedPreferenceUtil.saveStringInSP(mContext, "longitude", ""+lon);
        SharedPreferenceUtil.saveStringInSP(mContext, "location", mStreet);
        SharedPreferenceUtil.saveStringInSP(mContext, "address", mAddressComplete);
        SharedPreferenceUtil.saveStringInSP(mContext, "city", mLocality);

    }

    //Initializing the map
    private void initializeMap(Double lat, Double lon, String title)
    {

        // Shared by the GPS path and the autocomplete pick; each call replaces whatever is on the
        // map with a single flag.
        if (googleMap != null)
        {
            // Clearing also removes any deal markers from the last search.
            googleMap.clear();
            // Without either location permission this returns before the camera moves or the flag
            // is placed.
            if ( ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
            {
                return;
            }

            googleMap.setMyLocationEnabled( true );

            googleMap.getUiSettings().setZoomControlsEnabled(true);
        }
        try
        {
            // latitude and longitude
            double latitude = lat;
            double longitude = lon;
            // create marker
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
            MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(title);
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mapflag));
            markermodified = googleMap.addMarker(marker);
            // The info window is opened right away so the title shows without a tap.
            markermodified.showInfoWindow();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (googleMap == null) {
            Toast.makeText(mContext, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }

    }

    //Get my location based on GPS and network by isProviderEnabled
    private void getmylocation()
    {
        // When offline, providers are not checked at all and only dialog 100 is shown.
        if (Utils.isOnline(mContext )) {

            try
            {
                    gps_enabled=locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
                catch(Exception ex){}

                try
                {
                     network_enabled=locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
                catch(Exception ex){}

                // Dialog 900 is the one whose positive button opens location settings in
                // onPositiveButtonClicked.
                if(!gps_enabled && !network_enabled)
                {
                    showDialogFragment(900);
                }

            if(gps_enabled)
            {
                // Without either permission this return also skips the network registration below.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }

                // Zero time and distance ask for updates as often as the provider gives them; the
                // listener removes itself after the first fix.
                locManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0,locListener);

            }
            // When both providers are on, both feed the same listener, and whichever fix comes
            // first is used.
            if(network_enabled)
            {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED)
                {

                }
                else
                {
                    locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);
                }

            }




        }
        else
        {
            showDialogFragment(100);
        }
    }

    //opens the location settings from the location dialog
    @Override
    public void onPositiveButtonClicked(int id)
    {
        // Only id 900 has an action; other dialog ids are ignored here.
        switch (id)
        {
            case 900:
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(settingsIntent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        // The settings item from the shared menu is hidden on this screen.
        MenuItem item = menu.findItem(R.id.action_settings);
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent in = null;
        switch (item.getItemId())
        {
            case android.R.id.home:
            	onBackPressed();
            	break;
            case R.id.action_logout:
                // The activity finishes before the login screen starts, and the flags below mark
                // the session as logged out.
                mContext.finish();
                in = new Intent(mContext, LoginActivity.class);
                SharedPreferenceUtil.saveBooleanInSP(mContext, "logout",true);
                // The stored "gcmresult" value is cleared to an empty string.
                SharedPreferenceUtil.saveStringInSP(mContext, "gcmresult","");
                SharedPreferenceUtil.saveBooleanInSP(mContext, "isloggedin",false);
                mContext.startActivity(in);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        // All handled ids are the views registered with this listener in onCreate.
        switch (v.getId())
        {
            case R.id.btn_map:
                // Registers for location updates again, so a new fix re-centers the map and
                // overwrites the saved location.
                getmylocation();
                break;
            case R.id.btn_submit:
                String loc = SharedPreferenceUtil.getStringFromSP(mContext,"location");
                String city = SharedPreferenceUtil.getStringFromSP(mContext, "city");
                String add =SharedPreferenceUtil.getStringFromSP(mContext, "address");
                String lat = SharedPreferenceUtil.getStringFromSP(mContext, "latitude");
                String lon = SharedPreferenceUtil.getStringFromSP(mContext, "longitude");
                String range = SharedPreferenceUtil.getStringFromSP(mContext, "Range");
                String category = SharedPreferenceUtil.getStringFromSP(mContext, "Categoryid");
                // Every one of the seven keys must be non-empty; a missing value, for example
                // before any location fix or pick, shows the no-data toast and no search starts.
                if(loc!=null && loc.length()>0 && city!=null && city.length()>0 && add!=null && add.length()>0 && lat!=null && lat.length()>0 && lon!=null && lon.length()>0 && range!=null && range.length()>0 && category!=null && category.length()>0)
                {
                    getLocationdeals(lat,lon,loc,city,add,range,category);
                    Trace.d(TAG, "DEALS:..."+lat+" "+lon+" "+loc+" "+city+" "+add+" "+range+" "+category);
                }
                else
                {
                    Utils.toastMessage(mContext.getString(R.string.datanotavailable), mContext);
                }

                break;
            case R.id.mapview_Btn:
                // The map and the grid are swapped, and the two buttons trade orange and white
                // colors to mark the active view.
                maplay.setVisibility(View.VISIBLE);
                gv.setVisibility(View.GONE);
                mBtnmap.setBackgroundColor(mContext.getResources().getColor(R.color.header_orange));
                mBtngrid.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                mBtnmap.setTextColor(mContext.getResources().getColor(R.color.white));
                mBtngrid.setTextColor(mContext.getResources().getColor(R.color.header_orange));
                break;
            case R.id.gridview_Btn:
                // Mirror of the map case: the grid is shown and the grid button takes the orange
                // highlight.
                maplay.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
                mBtngrid.setBackgroundColor(mContext.getResources().getColor(R.color.header_orange));
                mBtnmap.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                mBtngrid.setTextColor(mContext.getResources().getColor(R.color.white));
                mBtnmap.setTextColor(mContext.getResources().getColor(R.color.header_orange));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy()
    {
        // No fix may have come yet, so the listener may still be registered.
        locManager.removeUpdates(locListener);
        super.onDestroy();
    }

}
