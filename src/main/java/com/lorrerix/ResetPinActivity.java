/*
 * Lets a user change their pin by entering a mobile number, the old pin, a new pin and its
 * confirmation, then sends the first three through a ResetPinAsyncTask whose callbacks return to
 * this activity. Submit checks connectivity before it validates, so an offline user sees a retry
 * dialog even when fields are empty. A progress dialog opened in onResetPinPreexecute is dismissed
 * in onResetPinFinish, which closes the screen unless the server reply mentions an invalid pin.
 */
package com.lorrerix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrerix.asynctask.ResetPinAsyncTask;
import com.lorrerix.interfaces.ResetInterface;
import com.lorrerix.model.RegisterModel;
import com.lorrerix.utils.Utils;

import java.util.List;

public class ResetPinActivity extends Activity implements View.OnClickListener,ResetInterface{
	
	private ResetPinActivity mContext=null;
	private EditText mEdtConfirmpin=null;
	private Button mSubmit=null;
	private ImageView imgViewClose;
	private ResetPinAsyncTask resetpinasynctask;
	private ProgressDialog pg=null;
	private EditText mEdtmobile ;
	private EditText mEdtoldpin;
	private EditText mEdtnewpin;	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpin);
		
		 mContext=this;
		 init();
		 
	}
	
	private void init() {
		
		mEdtConfirmpin =findViewById(R.id.confirmpin_value);
		mEdtmobile=findViewById(R.id.mobilenumber_value);
		mEdtnewpin=findViewById(R.id.newpin_value);
		mEdtoldpin=findViewById(R.id.oldpin_value);
		mSubmit=findViewById(R.id.submit);
		
		imgViewClose = findViewById(R.id.imgClose);
		mSubmit.setOnClickListener(this);
		imgViewClose.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		 // One listener serves both the submit button and the close image, told apart by view id.
		 switch (v.getId()) {
		case R.id.submit:
			
			 if(Utils.isOnline(mContext)){
	    			
	    			if(validation()){
	    				
	    				postdata();
	    			}
	    			
	    		}else{
	    			
	    			showNetworkDialog();
	    			
	    		}
			
			break;
			
		case R.id.imgClose:
			
			Log.v("test", "Test click");
			
			finish();
			break;
			

		default:
			break;
		}
	}
	
	
	/**
	 * Values are trimmed the same way validation trimmed them; the confirmation field is not sent.
	 */
	private void postdata(){
	    		
	    		resetpinasynctask = new ResetPinAsyncTask(mEdtmobile.getText().toString().trim(), mEdtoldpin.getText().toString().trim(), mEdtnewpin
	    				.getText().toString().trim());
	    		resetpinasynctask.delegate = this;
	    		resetpinasynctask.execute();
	    		
	    	}
	
	
	/**
	 * OK only closes the dialog; Try again checks connectivity again and reopens this dialog while
	 * the device is still offline, but it never resubmits the form.
	 */
	private void showNetworkDialog() {
		android.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);
		alertDialogBuilder.setTitle(getString(R.string.error_network));
		// set dialog message
		alertDialogBuilder.setMessage(getString(R.string.no_connection));

		alertDialogBuilder.setPositiveButton(
				getString(R.string.ok_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertDialogBuilder.setNegativeButton(
				getString(R.string.try_again),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (!Utils.isOnline(getApplicationContext())) {
							showNetworkDialog();
						}

					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	
	
	
	/**
	 * Toasts the first failing check and returns true only if all of them pass. Pins are trimmed
	 * first, so " 123 " becomes "123" and fails the 4-character minimum.
	 */
	private boolean validation() {
		
		String strOldpin=mEdtoldpin.getText().toString().trim();
    	String strNewpin=mEdtnewpin.getText().toString().trim();
    	String strConfirmpin=mEdtConfirmpin.getText().toString().trim();
   
    	
		 		if(TextUtils.isEmpty(mEdtmobile.getText().toString().trim())){
		 			
		 			Utils.toastMessage(getString(R.string.pleaseEnterMobileNumber), mContext);
		 			
		 		}
		 		else if(TextUtils.isEmpty(strOldpin)){
		 			
		 			Utils.toastMessage(getString(R.string.plsenteroldpin), mContext);
		 			
		 		}
		 		else if(strOldpin.length()<4){
		 			
		 			Utils.toastMessage(getString(R.string.enterpindigits), mContext);
		 			
		 		}
		 		
		 		else if(TextUtils.isEmpty(strNewpin)){
		 			
		 			Utils.toastMessage(getString(R.string.plsenternewpin), mContext);
		 			
		 		}
		 		else if(strNewpin.length()<4){
		 			
		 			Utils.toastMessage(getString(R.string.enternewpin_digits), mContext);
		 			
		 		}
		 		
		 		else if(TextUtils.isEmpty(strConfirmpin)){
		 			
		 			Utils.toastMessage(getString(R.string.pleaseEnterConfirmPin), mContext);
		 			
		 		}
		 		else if(strConfirmpin.length()<4){
		 			
		 			Utils.toastMessage(getString(R.string.enterconfirmpin_digits), mContext);
		 			
		 		}
		 		else if(!strNewpin.equals(strConfirmpin)){
		 			
		 			Utils.toastMessage(getString(R.string.newpinAndConfirmPinNotMatch), mContext);
		 			
		 		}
		 		else{
		 			return true;
		 		}
		return false;
	}
	
	@Override
	public void onResetPinPreexecute() {
		
		pg=new ProgressDialog(this);
		pg.setMessage(mContext.getString(R.string.plswait));
		pg.setIndeterminate(true);
		pg.setCancelable(false);
		pg.show();
		
	}
	
	@Override
	public void onResetPinFinish(List<RegisterModel> posts, String errorMessage) {
		
		// Dismissed first so the dialog is cleared whatever the outcome below.
		pg.dismiss();

		if (posts != null && posts.size() > 0) {
			if (posts.size() > 0 && posts.get(0).res != null && !posts.get(0).res.isEmpty()) {
				// A reply containing "Invalid pin" keeps the screen open for another try; any
				// other non-empty reply is shown and the screen closes.
				if(posts.get(0).res.contains("Invalid pin")){
					   
					Utils.toastMessage(posts.get(0).res, mContext);
				   }else{
					   
	            Utils.toastMessage(posts.get(0).res,mContext);
	            
	            finish();
				   }
			}
		}else{
	    	 
	    	 // Reached for a null or empty list; a first entry whose res is null or empty shows no
	    	 // message at all.
	    	 Utils.toastMessage("Please Reset pin again..", mContext);
		
		}
	
	}

}
