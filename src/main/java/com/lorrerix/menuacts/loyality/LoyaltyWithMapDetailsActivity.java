/*
 * Shows one loyalty deal, taken from a serialized list passed in the launching intent, puts its
 * merchant on a map, and lets the user request a redemption code. onCreate calls initComponents
 * first, which finds the views and asks the map fragment for its map asynchronously. When the map
 * arrives, the callback reads listitems and pos, which onCreate has set from the extras, to place
 * the camera and marker. The redeem button starts LoyalityRedeemAsyncTask with this activity as
 * delegate. onGetredeemdealsPreexecute creates the progress dialog that
 * onGetredeemdealsProcessFinish later dismisses, so the finish callback relies on pg having been
 * assigned by the preexecute callback.
 */
package com.lorrerix.menuacts.loyality;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.R;
import com.lorrerix.asynctask.LoyalityRedeemAsyncTask;
import com.lorrerix.interfaces.GetRedeemdealsInterface;
import com.lorrerix.model.MyloyalityModel;
import com.lorrerix.model.RedeemModel;
import com.lorrerix.utils.Trace;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class LoyaltyWithMapDetailsActivity extends BaseActionBarActivity implements GetRedeemdealsInterface {

    /**
     * Self-reference set in onCreate and used as the Context for strings, toasts, dialogs and the
     * Picasso tag.
     */
    private LoyaltyWithMapDetailsActivity mContext = null;
    private TextView textRedeemcode = null;
    private GoogleMap googleMap;
    private TextView textBusinessaddress;
    private TextView textNormal;
    private TextView textOnly;
    private TextView textRemaining;
    private TextView textDealname;
    private TextView textBusinessName;
    /**
     * Replaced by the list from the extras; it stays empty when there are no extras, and the map
     * callback then skips placing a marker.
     */
    private List<MyloyalityModel> listitems = new ArrayList<>();
    /**
     * Index into listitems of the deal shown; every lookup in this class reads listitems.get(pos).
     */
    private int pos = 0;
    private ImageView img = null;
    private LinearLayout redeemLinear;
    private LinearLayout textRedeemLinear = null;
    private Button btnredeem = null;
    private LoyalityRedeemAsyncTask redeemasynctask = null;
    private ProgressDialog pg = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleredeemed);

        mContext = this;

        // Must run before the extras are applied, because the view fields stay null until
        // initComponents assigns them.
        initComponents();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.loyalitytext);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The keys "Loyalitydata" and "Loyalitydealspos" are the same ones RedeemedActivity
            // writes when it starts a details screen.
            listitems = (List<MyloyalityModel>) b.getSerializable("Loyalitydata");
            pos = b.getInt("Loyalitydealspos");
            String imageUrl = listitems.get(pos).DealDetailsImage;
            String businessAddress = listitems.get(pos).Address;
            String businessName = listitems.get(pos).MerchantName;
            String remainQty = listitems.get(pos).RemainQty;
            String isclosed = listitems.get(pos).IsClosed;
            String status = listitems.get(pos).Status;

            textBusinessaddress.setText(businessAddress);
            textNormal.setText(listitems.get(pos).DealPrice);
            textOnly.setText(listitems.get(pos).SellingDealPrice);
            textDealname.setText(listitems.get(pos).DealName);
            textBusinessName.setText(businessName);

            // The remaining line is shown only for a positive count: "3" shows "3 " followed by
            // the remainloyalty text, while "0" leaves the view as the layout sets it.
            // Integer.parseInt throws on text that is not a number.
            if (remainQty != null && Integer.parseInt(remainQty) > 0) {
                textRemaining.setVisibility(View.VISIBLE);
                textRemaining.setText(remainQty + " " + (getString(R.string.remainloyalty)));
            }
            // The redeem row appears only for an unredeemed deal whose IsClosed is "1". For
            // example, Status "Active" with IsClosed "1" shows it, and IsClosed "0" hides it.
            if (!status.equals("Redeemed") && isclosed.equals("1")) {
                redeemLinear.setVisibility(View.VISIBLE);
            } else {
                redeemLinear.setVisibility(View.GONE);
            }
            // An already redeemed deal shows its stored code instead of the button.
            if (status.equals("Redeemed")) {
                textRedeemLinear.setVisibility(View.VISIBLE);
                textRedeemcode.setText(listitems.get(pos).RedeemCode);
            }
            // Only spaces are percent-encoded before loading, so "a b.png" becomes "a%20b.png";
            // other characters pass unchanged.
            if (imageUrl.contains(" ")) {
                imageUrl = imageUrl.replace(" ", "%20");
            }

            // Shows the placeholder while loading and app_icon on failure; fit() scales the image
            // to the view's size.
            Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.placeholder).error(R.drawable.app_icon).fit().tag(mContext).into(img);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        btnredeem.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unused")
            @Override
            public void onClick(View v) {
                // A tap does nothing when the deal has no DealOrderId.
                String orderNumber = listitems.get(pos).DealOrderId;
                if (orderNumber != null) {
                    getRedeemCode();
                }
            }
        });
    }

    protected void getRedeemCode() {
        // When offline, no request is made and dialog fragment 100 is shown instead.
        if (Utils.isOnline(mContext)) {
            String orderNumber = listitems.get(pos).DealOrderId;
            redeemasynctask = new LoyalityRedeemAsyncTask(
                    orderNumber);
            // Routes the task's preexecute and finish callbacks back to this activity.
            redeemasynctask.delegate = this;
            redeemasynctask.execute();

        } else {
            showDialogFragment(100);
        }
    }

    private void initializeMap(String latitude, String longitude,
                               String businessName, String businessAddress) {
        if (googleMap != null) {

            // Removes earlier markers so that repeated calls leave a single merchant marker.
            googleMap.clear();
            // The my-location layer needs a location permission; the marker below needs none.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.getUiSettings().setZoomControlsEnabled(true);

        }
        // A null or non-numeric latitude or longitude, or a null map, throws here; the exception
        // is printed and the map is left without a marker.
        try {
            // Centres the camera on the merchant at zoom level 15.
            googleMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(Double.parseDouble((latitude)), Double
                            .parseDouble(longitude)), 15));

            MarkerOptions marker = new MarkerOptions()
                    .position(
                            new LatLng(Double.parseDouble((latitude)), Double
                                    .parseDouble(longitude)))
                    .title(businessName + " , " + businessAddress);
            marker.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_mapflag));

            googleMap.addMarker(marker);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast appears only when the map was never delivered, after the failed camera call
        // has already been caught above.
        if (googleMap == null) {
            Toast.makeText(mContext, "Sorry! unable to create maps",
                    Toast.LENGTH_SHORT).show();

        }
    }


    private void initComponents() {
        textBusinessaddress = findViewById(R.id.textBusinessaddress);
        textBusinessName = findViewById(R.id.textBusinessName);
        textNormal = findViewById(R.id.textNormal);
        textOnly = findViewById(R.id.textOnly);
        textRemaining = findViewById(R.id.textRemaining);
        textDealname = findViewById(R.id.textDealname);
        img = findViewById(R.id.imageViewDeal);
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        // The callback runs only once the map is ready, so listitems and pos have already been
        // filled from the extras by then.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMaps) {
                googleMap = googleMaps;
                if (!listitems.isEmpty()) {
                    initializeMap(listitems.get(pos).mlat, listitems.get(pos).mlong, listitems.get(pos).MerchantName, listitems.get(pos).Address);
                }
            }
        });
        redeemLinear = findViewById(R.id.btnredeemlinear);
        btnredeem = findViewById(R.id.btnredeem);
        textRedeemcode = findViewById(R.id.textRedeemcode);
        textRedeemLinear = findViewById(R.id.textRedeemLinear);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The Up arrow behaves like the back button.
                super.onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    @Override
    public void onGetredeemdealsProcessFinish(List<RedeemModel> posts,
                                              String errorMessage) {

        // Only the first RedeemModel's res is used as the code. A null or empty result shows the
        // datanotavailable toast instead.
        if (posts != null && posts.size() > 0) {
            pg.dismiss();
            // Swaps the redeem button row for the code row, so the button is no longer shown after
            // a code is received.
            redeemLinear.setVisibility(View.GONE);
            textRedeemLinear.setVisibility(View.VISIBLE);

            textRedeemcode.setText(posts.get(0).res);
            Trace.d("REDEEMCODE", "Test..." + posts.get(0).res);

            showDialogFragment(40, mContext.getString(R.string.redemptioncode) + " " + posts.get(0).res);

        } else {
            pg.dismiss();
            Utils.toastMessage(
                    mContext.getString(R.string.datanotavailable), mContext);
        }


    }

    @Override
    public void onGetredeemdealsPreexecute() {
        // Each call creates a new dialog. Because it cannot be cancelled, it blocks the screen
        // until the finish callback dismisses it.
        pg = new ProgressDialog(this);
        pg.setMessage(mContext.getString(R.string.loadingdata));
        pg.setIndeterminate(true);
        pg.setCancelable(false);
        pg.show();
    }

}
