/*
 * Collects a name, email, store choice and message and posts them as feedback for one merchant. On
 * creation it starts FeedbackTitleAsyncTask, whose result fills the spinner with store names
 * behind a leading "Select Store" placeholder and is kept in mStoresList. Submitting validates the
 * fields, maps the spinner position back to a store's MerchantID and starts FeedbackAsyncTask.
 * Both tasks report through this activity's interface callbacks, which share one progress dialog
 * field: each pre-execute callback creates and shows a new dialog and each finish callback
 * dismisses it. Without a connection neither task starts and dialog fragment 100 is shown instead.
 */
package com.lorrerix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorrerix.asynctask.FeedbackAsyncTask;
import com.lorrerix.asynctask.FeedbackTitleAsyncTask;
import com.lorrerix.interfaces.FeedbackInterface;
import com.lorrerix.interfaces.FeedbackTitleInterface;
import com.lorrerix.model.FeedbackModel;
import com.lorrerix.model.FeedbackTitleModel;
import com.lorrerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActionBarActivity implements View.OnClickListener,FeedbackInterface,FeedbackTitleInterface{

    private EditText mNameET,mEmailET,mNewMessageET;
    private Spinner mSpinner;
    private Button mSubmitBtn,mCancelBtn;
    /**
     * Stores returned by the title task, in the same order as the spinner's entries after the
     * placeholder; stays null until that task returns a non-empty list.
     */
    List<FeedbackTitleModel> mStoresList;
    FeedbackAsyncTask mFeedbackAsyncTask;
    FeedbackTitleAsyncTask mFeedbackTitleAsyncTask;
    /**
     * Shared by both tasks and null until a pre-execute callback runs, so the finish callbacks
     * depend on that callback having run first.
     */
    private ProgressDialog pg = null;
    /**
     * mSelectedStore holds the spinner's display text and mMerchantStoreId the matching store's
     * MerchantID; validation sets both and postFeedback passes both to the feedback task.
     */
    private String mMerchantStoreId,mSelectedStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.feedback);
        initUIComponents();
        initUIListeners();
        fetchFeedbackTitle();
    }

    /**
     * Loads the store list for the merchant id kept in string resources; the delegate is set
     * before execute so the task's callbacks reach this activity.
     */
    private void fetchFeedbackTitle() {
        if(Utils.isOnline(getApplicationContext())) {
            mFeedbackTitleAsyncTask = new FeedbackTitleAsyncTask(getString(R.string.merchantid));
            mFeedbackTitleAsyncTask.delegate = this;
            mFeedbackTitleAsyncTask.execute();
        } else {
            showDialogFragment(100);
        }
    }

    private void initUIComponents()
    {
        mNameET=findViewById(R.id.editNameET);
        mEmailET=findViewById(R.id.emailET);
        mSpinner=findViewById(R.id.feedbackSpinner);
        mNewMessageET=findViewById(R.id.newMessageET);
        mSubmitBtn=findViewById(R.id.submitBtn);
        mCancelBtn=findViewById(R.id.cancelBtn);
    }

    private void initUIListeners()
    {
        mSubmitBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.submitBtn:
                postFeedback();
                break;

            // Clears only the three text fields; the spinner selection is left as it is.
            case R.id.cancelBtn:
                mNameET.setText("");
                mEmailET.setText("");
                mNewMessageET.setText("");
                break;
        }
    }

    private void postFeedback()
    {
        if(isvalidation())
        {
            if(Utils.isOnline(getApplicationContext())) {
                // The fields are trimmed the same way as during validation, so the values that
                // were checked are the values sent.
                mFeedbackAsyncTask = new FeedbackAsyncTask(mMerchantStoreId,mNameET.getText().toString().trim(),mEmailET.getText().toString().trim(),mSelectedStore,mNewMessageET.getText().toString().trim());
                mFeedbackAsyncTask.delegate = this;
                mFeedbackAsyncTask.execute();
            } else {
                showDialogFragment(100);
            }
        }
    }

    /**
     * Returns true only when name, email and message are non-blank after trimming and a real store
     * is selected. The first missing item gets a toast and the later ones are not checked. As a
     * side effect it sets mSelectedStore and mMerchantStoreId, which postFeedback then sends.
     */
    private boolean isvalidation()
    {
        if(TextUtils.isEmpty(mNameET.getText().toString().trim()))
        {
            Utils.toastMessage(getString(R.string.enter_name),getApplicationContext());
        }
        else if(TextUtils.isEmpty(mEmailET.getText().toString().trim()))
        {
            Utils.toastMessage(getString(R.string.enter_email),getApplicationContext());
        }
        else if(TextUtils.isEmpty(mNewMessageET.getText().toString().trim()))
        {
            Utils.toastMessage(getString(R.string.enter_feedback),getApplicationContext());
        }
        else {
            mSelectedStore= (String) mSpinner.getSelectedItem();
            // The spinner is empty when the store list could not be loaded
            if (mSelectedStore != null && !mSelectedStore.equalsIgnoreCase("Select Store")) {
                // Spinner position 0 is the placeholder, so position p maps to mStoresList index
                // p-1; for example, position 3 selects index 2. The loop only finds that index.
                int pos=mSpinner.getSelectedItemPosition();
                for(int i=0;i<mStoresList.size();i++)
                {
                    if(i==pos-1)
                    {
                        mMerchantStoreId=mStoresList.get(i).MerchantID;
                    }
                }
                return true;
            } else {
                Utils.toastMessage(getString(R.string.enter_store),getApplicationContext());
            }
        }
        return false;
    }

    @Override
    public void onFeedbackPreexecute() {
        pg = new ProgressDialog(this);
        pg.setMessage(getApplicationContext().getString(R.string.submit_feedback));
        pg.setIndeterminate(true);
        pg.setCancelable(false);
        pg.show();
    }



    @Override
    public void onFeedbackProcessFinish(List<FeedbackModel> mFeedbackList, String error_message) {
        // Any non-empty result counts as success and closes the screen; a null or empty list keeps
        // the form filled so the user can try again.
        if (mFeedbackList != null && mFeedbackList.size() > 0) {
            pg.dismiss();
            Utils.toastMessage(getString(R.string.submit_success),getApplicationContext());
            finish();
        }else {
            pg.dismiss();
            Utils.toastMessage(getString(R.string.issue_feedback),getApplicationContext());
        }
    }

    @Override
    public void onFeedbackTitlePreexecute() {
        pg = new ProgressDialog(this);
        pg.setMessage(getApplicationContext().getString(R.string.submit_text));
        pg.setIndeterminate(true);
        pg.setCancelable(false);
        pg.show();
    }

    @Override
    public void onFeedbackTitleProcessFinish(List<FeedbackTitleModel> mFeedbackTitleList, String error_message) {
        if (mFeedbackTitleList != null && mFeedbackTitleList.size() > 0) {
            pg.dismiss();
            mStoresList=mFeedbackTitleList;

            // Adding the placeholder first shifts every store one spinner position below its index
            // in mStoresList, which validation undoes.
            List<String> storesList=new ArrayList<String>();
            storesList.add("Select Store");
            for (int i = 0; i < mFeedbackTitleList.size() ; i++) {
                storesList.add(mFeedbackTitleList.get(i).MerchantName);
            }

            ArrayAdapter<String> storesAdapter = new ArrayAdapter<String>(FeedbackActivity.this,android.R.layout.simple_spinner_dropdown_item,storesList);
            mSpinner.setAdapter(storesAdapter);
        } else {
            pg.dismiss();
        }
        // Checked separately from the list, so an error message produces this toast even when
        // stores were loaded.
        if(error_message!=null) {
            pg.dismiss();
            Utils.toastMessage(getString(R.string.loginunsuccess), getApplicationContext());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                super.onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
