/*
 * Shows a grid of business deals for the device's location and links to the privacy, terms, help
 * and login screens. Each onResume runs getLocation, which registers locListener with every
 * enabled provider; onPause unregisters it. The first non-null fix unregisters the listener,
 * stores the coordinates in shared preferences and starts GetBusinessDealsAsyncTask with this
 * activity as its delegate. The task's callbacks then show the pg dialog, close it and pgMap, and
 * either fill the grid or hide it. The pgMap dialog is shown by onResume and closed by the first
 * location fix or the task result.
 */
package com.lorrerix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrerix.adapter.GetBusinessDealsAdapter;
import com.lorrerix.asynctask.GetBusinessDealsAsyncTask;
import com.lorrerix.interfaces.GetBusinessDealsInterface;
import com.lorrerix.menuacts.HelpActivity;
import com.lorrerix.model.BusinessDealsModel;
import com.lorrerix.utils.HotfindzDialogFragment;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Trace;
import com.lorrerix.utils.Utils;

import java.util.List;

/**
 * Shows the business deals grid once the current location is known
  */

public class MainActivity_GetBusinessDeals extends BaseActionBarActivity implements
        GetBusinessDealsInterface, AdapterView.OnItemClickListener {
    /**
     * Same object as this; the anonymous listeners use it where an inner this would mean the
     * listener.
     */
    private MainActivity_GetBusinessDeals mContext = null;
    private GridView gv = null;
    /**
     * pg is the non-cancelable dialog shown while the task runs; pgMap is the cancelable dialog
     * shown while waiting for a location fix.
     */
    private ProgressDialog pg, pgMap;
    private TextView privacyTxt, termstxt;
    private GetBusinessDealsAsyncTask mGetBusinessDealsAsyncTask;
    private GetBusinessDealsAdapter adapter;
    private LocationManager locManager;
    /**
     * One listener object is shared by both providers, so a single removeUpdates call stops
     * updates from GPS and network together.
     */
    private LocationListener locListener = new MyLocationListener();
    /**
     * These flags are rewritten on each getLocation call and otherwise keep their last values.
     */
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    public String TAG = "MainActivity_GetBusinessDeals";
private TextView helptxt=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maingrid);
        mContext = this;
        //initialize the components
        initComponents();

        // Must come after initComponents, which assigns gv; before it gv is still null.
        gv.setOnItemClickListener(mContext);

        getSupportActionBar().setTitle(R.string.app_name);

        // Both preference values are rewritten on every onCreate.
        SharedPreferenceUtil.saveBooleanInSP(mContext, "logout", false);
        SharedPreferenceUtil.saveStringInSP(mContext, "MerchantIdval", getString(R.string.merchantid));
        //get location manager
        locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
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
                Intent in=new Intent(mContext, HelpActivity.class);
                startActivity(in);
            }
        });


    }

    /**
     * Only enabled providers are registered. When neither is enabled, no request is made and the
     * grid loads only after a later onResume finds a provider.
     */
    private void getLocation() {
        // If isProviderEnabled throws, the catch keeps the flag's earlier value, false on the
        // first call.
        try {
            gps_enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // no location provider is enabled
        if (!gps_enabled && !network_enabled) {
            showDialogFragment(900);
        }
        if (gps_enabled) {
            // A minimum time and distance of zero asks for every update, but the listener
            // unregisters itself after the first usable fix.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
        }
        if (network_enabled) {
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //CHECK FOR GPS is enabled or not
        getLocation();
        // A dialog fragment still present on return, such as the provider prompt from getLocation,
        // is closed, and the loading dialog is shown while the new location request runs.
        HotfindzDialogFragment dialogFragment = (HotfindzDialogFragment) getSupportFragmentManager().findFragmentByTag(HotfindzDialogFragment.TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            showprogressdialog();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops GPS and network updates while the screen is away; onResume asks for them again.
        locManager.removeUpdates(locListener);
    }

    private void showprogressdialog() {
        pgMap = new ProgressDialog(this);
        pgMap.setMessage(mContext.getString(R.string.loadingdata));
        pgMap.setIndeterminate(true);
        pgMap.setCancelable(true);
        pgMap.show();
    }

    private void dismissprogressdialog() {
        if (pgMap != null) {
            if (pgMap.isShowing()) {
                pgMap.dismiss();
                pgMap.cancel();
            }
        }
    }

    /**
     * Only onLocationChanged acts; the provider and status callbacks are left empty.
     */
    class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // A null location is ignored and the listener stays registered.
            if (location != null) {
                dismissprogressdialog();
                // Unregisters at once, so one fix leads to one task run per registration.
                locManager.removeUpdates(locListener);
                Double longitude = location.getLongitude();
                Double latitude = location.getLatitude();
                // Stored as Double text, so a latitude of -27.5 is saved as "-27.5".
                SharedPreferenceUtil.saveStringInSP(mContext, "Latitudevalue", latitude + "");
                SharedPreferenceUtil.saveStringInSP(mContext, "Longitudevalue", longitude + "");
                // No separator is written between the numbers, so longitude 153.0 and latitude
                // -27.5 log as "153.0-27.5".
                Trace.d(TAG, "LONGITUDE AND LATITUDE VALUES AREE" + longitude + "" + latitude);
                getBusinessDetails();

            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }
    }

    /**
     * call Get business deals async task
     */

    private void getBusinessDetails() {
        if (Utils.isOnline(mContext)) {
            // The delegate is set before execute, so the preexecute and finish callbacks reach
            // this activity.
            mGetBusinessDealsAsyncTask = new GetBusinessDealsAsyncTask(mContext, 0);
            mGetBusinessDealsAsyncTask.delegate = this;
            mGetBusinessDealsAsyncTask.execute();
        } else {
            // offline prompt
            showDialogFragment(100);
        }

    }

    /**
     * initializing components
     */

    private void initComponents() {
        gv = findViewById(R.id.gv);
        privacyTxt = findViewById(R.id.policy);
        termstxt = findViewById(R.id.terms);
        helptxt=findViewById(R.id.help);

    }

    /////*****Action bar methods*****/////
    //menu creation

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login, menu);

        return true;
    }
    //menu item selection

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemid = item.getItemId();
        switch (itemid) {
            case android.R.id.home:
                // Calls the superclass version directly, so the up button skips this class's quit
                // prompt in onBackPressed.
                super.onBackPressed();
                break;
            case R.id.action_login:
                Intent in = new Intent(mContext, LoginActivity.class);
                startActivity(in);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /*****
     * Interface methods
     ****/

    @Override
    public void onGetBusinessDealsPreexecute() {
        // A new dialog is made on each run and assigned to pg, which
        // onGetBusinessDealsProcessFinish later closes.
        pg = new ProgressDialog(this);
        pg.setMessage(mContext.getString(R.string.loadingdata));
        pg.setIndeterminate(true);
        pg.setCancelable(false);
        pg.show();
    }

    @Override
    public void onGetBusinessDealsProcessFinish(List<BusinessDealsModel> responsemodel, String errorMessage) {

        // Null and empty lists both take the no-deals branch.
        if (responsemodel != null && responsemodel.size() > 0) {
            dismissprogressdialog();
            pg.dismiss();
            // A new adapter replaces the old one on each non-empty result.
            adapter = new GetBusinessDealsAdapter(mContext, responsemodel);
            gv.setAdapter(adapter);
            gv.setVisibility(View.VISIBLE);
        } else {

            dismissprogressdialog();
            pg.dismiss();
            // The grid is hidden until a later result has deals again.
            gv.setVisibility(View.GONE);
            Utils.toastMessage("No deals found..!", mContext);

        }

    }
    //grid item click listener

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Every grid item opens the login screen, whatever its position or id.
        Intent in = new Intent(mContext, LoginActivity.class);
        startActivity(in);
    }


    /**
     * Does not call the superclass, so the back key never closes this screen by itself.
     */
    @Override
    public void onBackPressed() {
        // quit app prompt
        showDialogFragment(200);
    }

}
