/*
 * Lists only the loyalty deals whose status is "Redeemed", for the customer id stored in shared
 * preferences. onCreate reads that id and starts GetLoyalitydealsAsyncTask with this activity as
 * delegate. The preexecute callback shows a progress dialog, and the finish callback dismisses it,
 * filters the result into redemedList and binds that list to the list view. Tapping a row passes
 * the whole filtered list and the tapped position to LoyaltyModifiedDetailsActivity, so positions
 * index into redemedList rather than into the full result.
 */
package com.lorrerix.menuacts.loyality;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.R;
import com.lorrerix.adapter.LoyalitydealsAdapter;
import com.lorrerix.asynctask.GetLoyalitydealsAsyncTask;
import com.lorrerix.interfaces.MyLoyalitydealsInterface;
import com.lorrerix.model.MyloyalityModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class RedeemedActivity extends BaseActionBarActivity implements MyLoyalitydealsInterface {
    private RedeemedActivity mContext = null;
    private String customerId = "";
    private GetLoyalitydealsAsyncTask mGetloyalitydealssyncTask;
    private ListView lv = null;
    private TextView headerText = null;
    /**
     * Stays null until a non-empty result arrives; it is rebuilt on each such result.
     */
    private List<MyloyalityModel> redemedList = null;
    private ProgressDialog pg;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyality);

        mContext = this;
        initComponents();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mContext.getString(R.string.redeemedtext));
        headerText.setText(mContext.getString(R.string.redeemedText));
        // Read from the "profileid" preference and passed straight to the task.
        customerId = SharedPreferenceUtil.getStringFromSP(mContext, "profileid");

        getLoyalityDeals(customerId);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent in = new Intent(mContext,
                        LoyaltyModifiedDetailsActivity.class);
                Bundle b = new Bundle();
                // The list is cast to Serializable to fit in the Bundle; the receiver indexes it
                // with "Loyalitydealspos".
                b.putSerializable("Loyalitydata", (Serializable) redemedList);
                b.putInt("Loyalitydealspos", position);
                in.putExtras(b);
                mContext.startActivity(in);
            }
        });
    }

    private void initComponents() {
        lv = findViewById(R.id.gv);
        headerText = findViewById(R.id.businessText);

    }

    @SuppressWarnings("unchecked")
    private void getLoyalityDeals(String customerId) {
        // When offline, dialog fragment 100 is shown and no request is made.
        if (Utils.isOnline(mContext)) {

            mGetloyalitydealssyncTask = new GetLoyalitydealsAsyncTask(customerId);
            mGetloyalitydealssyncTask.delegate = this;
            mGetloyalitydealssyncTask.execute();

        } else {
            showDialogFragment(100);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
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

    @SuppressWarnings("unused")
    @Override
    public void ongetLoyalityProcessFinish(List<MyloyalityModel> listitems,
                                           String errorMessage) {
        if (listitems != null && listitems.size() > 0) {
            // A fresh list on each result, so deals from an earlier result are not kept.
            redemedList = new ArrayList<MyloyalityModel>();

            dismissprogressdialog();
            // Keep only the deals that have already been redeemed
            for (int i = 0; i < listitems.size(); i++) {

                // matches() takes a regular expression, but "Redeemed" has no special characters,
                // so it requires the whole status to equal "Redeemed"; "Redeemed " with a trailing
                // space is rejected.
                if (listitems.get(i).Status.matches("Redeemed")) {
                    redemedList.add(listitems.get(i));

                }
            }

            // When the service returns deals but none are redeemed, dialog fragment 500 shows the
            // no-deals message instead of an empty list.
            if (redemedList != null && redemedList.size() > 0) {
                lv.setAdapter(new LoyalitydealsAdapter(mContext, redemedList));

            } else {
                showDialogFragment(500, getString(R.string.loyaltynodealsfound));
            }

        } else {
            dismissprogressdialog();
            Utils.toastMessage(
                    mContext.getString(R.string.datanotavailable), mContext);
        }
        // A repeated dismiss here has no effect, because dismissprogressdialog checks that the
        // dialog is still showing.
        if (errorMessage != null) {
            dismissprogressdialog();
        }
    }

    @Override
    public void ongetLoyalityPreexecute() {
        showprogressdialog();
    }

    private void showprogressdialog() {

        // Each call replaces pg, so only the most recent dialog can be dismissed later.
        pg = new ProgressDialog(this);
        pg.setMessage(mContext.getString(R.string.loadingdata));
        pg.setIndeterminate(true);
        pg.setCancelable(false);
        pg.show();
    }

    private void dismissprogressdialog() {
        // Handles a null pg, for a finish callback that arrives without a preexecute, and a dialog
        // that is already dismissed.
        if (pg != null && pg.isShowing()) {
            pg.dismiss();
            pg.cancel();
        }

    }

}
