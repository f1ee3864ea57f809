/*
 * Shows one deal taken from a serialized list in the intent extras ("Businessdealsdata" at index
 * "Businessdealsposition"). It fills in the name, prices with the original struck through,
 * description, website, conditions, merchant and address, and loads the merchant image with
 * Picasso and the deal image through Volley. The reserve button sends logged-out users to
 * LoginActivity; otherwise it asks for confirmation with request code 300. A positive answer runs
 * GetreservedealsAsynctask, whose preexecute callback creates pg and whose finish callback
 * dismisses it. The finish callback then reports the result or, when the deal already exists,
 * offers dialog 400, which opens BasketActivity.
 */
package com.lorrerix.menuacts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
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
import com.lorrerix.asynctask.GetreservedealsAsynctask;
import com.lorrerix.interfaces.GetreservedealsInterface;
import com.lorrerix.model.LocationdealsModel;
import com.lorrerix.model.ReservedealModel;
import com.lorrerix.utils.OnDialogFragmentClickListener;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class shows the details of a deal and lets the user reserve it.
 */
public class GetHotFindzDetailsActivity extends BaseActionBarActivity implements OnDialogFragmentClickListener, GetreservedealsInterface {
    private GetHotFindzDetailsActivity mContext = null;
    private TextView mTxtdealname, mTxtdescription, mTxtBusinessname, mDealPrice, mSellingDealPrice, mTxturl, mTxtonly, mTxtconditions, mBusinessaddress;
    private Button mBtngetitnow = null;
    /**
     * Replaced by the list from the extras; position selects the deal shown and reserved.
     */
    private ArrayList<LocationdealsModel> detailitems = new ArrayList<LocationdealsModel>();
    private int position = 0;
    /**
     * customerId holds the "profileid" preference read in onCreate and is sent with the
     * reservation.
     */
    private String customerId,devRes;
    private ImageView merchantImg = null;
    private NetworkImageView dealImg = null;
    private GetreservedealsAsynctask reservedealasynctask = null;
    private String imageurl = "";
    private int imgwidth, imgheight;
    /**
     * Created in onGetreservedealsPreexecute and dismissed in onGetreservedealsProcessFinish.
     */
    private ProgressDialog pg = null;
    private ImageLoader imgloader;
    private TextView privacyTxt, termstxt,helptxt = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealsdetails_refer);
        mContext = this;
        initComponents();
        customerId = SharedPreferenceUtil.getStringFromSP(mContext, "profileid");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imgloader = VetLoveApplication.getInstance().getImageLoader();
        Bundle b = getIntent().getExtras();
        // Without extras, detailitems stays empty and the views keep their layout contents.
        if (b != null) {
            detailitems = (ArrayList<LocationdealsModel>) b.getSerializable("Businessdealsdata");
            position = b.getInt("Businessdealsposition");
            mTxtdealname.setText(detailitems.get(position).dealName);
            mSellingDealPrice.setText(detailitems.get(position).sellingDealPrice);
            mDealPrice.setText(detailitems.get(position).dealPrice);
            if (detailitems.get(position).website != null && !detailitems.get(position).website.isEmpty()) {
                mTxturl.setText(detailitems.get(position).website);
                // The cast requires the view's text to be held as a Spannable.
                Utils.removeUnderlines((Spannable) mTxturl.getText());
            }
            mTxtdescription.setText(getString(R.string.descriptionText) + " : " + detailitems.get(position).dealDescription);
            imageurl = detailitems.get(position).DealDetailsImage;
            // ORing in the flag adds the strike-through and keeps the paint flags already set.
            mDealPrice.setPaintFlags(mDealPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            // Only spaces are encoded, e.g. "deal 1.png" becomes "deal%201.png".
            if (imageurl.contains(" ")) {
                imageurl=imageurl.replace(" ", "%20");
            }

            String merchantImageurl = detailitems.get(position).merchantImg;
            if (merchantImageurl.contains(" ")) {
                merchantImageurl=merchantImageurl.replace(" ", "%20");
            }
            // Shows a placeholder while loading and the app icon on failure, and fits the image
            // centred inside a square of list_detail_image_size. The request is tagged with this
            // activity.
            Picasso.with(mContext)//
                    .load(merchantImageurl)
                    .placeholder(R.drawable.placeholder)//
                    .error(R.drawable.app_icon)//
                    .resizeDimen(R.dimen.list_detail_image_size, R.dimen.list_detail_image_size)//
                    .centerInside()//
                    .tag(mContext)
                    .into(merchantImg);

            // A null or empty field hides its view instead of showing a blank line.
            if (detailitems.get(position).conditions != null && !detailitems.get(position).conditions.equals("")) {
                mTxtconditions.setText("Conditions - " + detailitems.get(position).conditions);
            } else {
                mTxtconditions.setVisibility(View.GONE);
            }

            if (detailitems.get(position).MerchantName != null && !detailitems.get(position).MerchantName.equals("")) {
                mTxtBusinessname.setText(detailitems.get(position).MerchantName);
            } else {
                mTxtBusinessname.setVisibility(View.GONE);
            }


            if (detailitems.get(position).Address != null && !detailitems.get(position).Address.equals("")) {
                mBusinessaddress.setText(detailitems.get(position).Address);
            } else {
                mBusinessaddress.setVisibility(View.GONE);
            }
            // The NetworkImageView fetches the encoded URL through the shared Volley ImageLoader.
            dealImg.setImageUrl(imageurl, imgloader);

            Cache cache = VetLoveApplication.getInstance().getRequestQueue()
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
        mBtngetitnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read at click time, so a login made after this screen opened
                // is taken into account.
                boolean isloggedin = SharedPreferenceUtil.getBooleanFromSP(mContext, "isloggedin", false);
                if (!isloggedin) {
                    Intent in = new Intent(mContext, LoginActivity.class);
                    startActivity(in);
                } else {
                    // Request code 300 asks the user to confirm reserving the deal named in the
                    // title.
                    showDialogFragment(300, mTxtdealname.getText().toString());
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
                Intent in = new Intent(mContext,HelpActivity.class);
                startActivity(in);
            }
        });
        
    }

    private void initComponents() {
        mTxtdealname = findViewById(R.id.textDealname);
        mTxtdescription = findViewById(R.id.txtdescription);
        mDealPrice = findViewById(R.id.dealPrice);
        mSellingDealPrice = findViewById(R.id.sellingDealPrice);
        mBtngetitnow = findViewById(R.id.btngetitnow);
        dealImg = findViewById(R.id.imageViewDeal);
        merchantImg = findViewById(R.id.imageViewMerchant);
        privacyTxt = findViewById(R.id.policy);
        termstxt = findViewById(R.id.terms);
        helptxt = findViewById(R.id.help);
        mTxtconditions = findViewById(R.id.txtconditions);
        mTxtBusinessname = findViewById(R.id.businessnameText);
        mBusinessaddress = findViewById(R.id.businessaddressText);
        mTxturl = findViewById(R.id.urlText);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Code 300 confirms a reservation, and code 400 opens the basket after an "already exists"
        // reply.
        switch (requestCode) {
            case 300:
                postreservedealdata();
                break;
            case 400:
                mContext.startActivity(new Intent(mContext, BasketActivity.class));
                break;
        }
    }

    private void postreservedealdata() {
        // When offline, only dialog 100 is shown and no request is sent.
        if (Utils.isOnline(mContext)) {
            reservedealasynctask = new GetreservedealsAsynctask(customerId,
                    detailitems.get(position).dealId, "");
            // The delegate is set before execute so that the preexecute and finish callbacks reach
            // this activity.
            reservedealasynctask.delegate = this;
            reservedealasynctask.execute();
        } else {
            showDialogFragment(100);
        }

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // No request code has a negative-button action.
        switch (requestCode) {
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Hides both logout and settings, and returns true without calling super so the menu is
        // shown.
        MenuItem logoutItem = menu.findItem(R.id.action_logout);
        logoutItem.setVisible(false);
        MenuItem menuItem = menu.findItem(R.id.action_settings);
        menuItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                super.onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is used to get us the reserved deal response
     */
    @Override
    public void onGetreservedealsProcessFinish(List<ReservedealModel> posts, String errorMessage) {
        // Only the first entry is read. Its result is compared, ignoring case, with the
        // dealalreadyexist string: a match opens dialog 400, and anything else is shown as a
        // toast.
        if (posts != null && posts.size() > 0) {
            pg.dismiss();
            if (posts.get(0).result.equalsIgnoreCase(mContext.getString(R.string.dealalreadyexist))) {
                showDialogFragment(400, mContext.getString(R.string.dealalreadyexist));
            } else
                Utils.toastMessage(posts.get(0).result, mContext);
        }
        // Checked separately from posts, so both branches can run; an empty reply only closes the
        // dialog. pg must have been created in onGetreservedealsPreexecute.
        if (errorMessage != null || (posts != null && posts.isEmpty())) {
            pg.dismiss();
            if (errorMessage != null)
                Utils.toastMessage(errorMessage, mContext);
        }
    }

    @Override
    public void onGetreservedealsPreexecute() {
        // Built before the task starts so that the finish callback always has a dialog to dismiss.
        pg = new ProgressDialog(this);
        pg.setMessage("Reserving deal..");
        pg.setIndeterminate(true);
        pg.setCancelable(false);
        pg.show();
    }


}
