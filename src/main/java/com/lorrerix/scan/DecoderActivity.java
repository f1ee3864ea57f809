/*
 * Scans QR codes with the camera and passes a recognised deal link on to BarcodeDealActivity. A
 * red line animates over the preview until a code is read. The preview and line are then hidden,
 * the link is parsed into a deal type and an id, and this activity finishes, either starting
 * BarcodeDealActivity with the extras "promote" and "id" or showing a toast. The camera preview
 * starts in onResume and stops in onPause and onDestroy.
 */
package com.lorrerix.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.lorrerix.R;
import com.lorrerix.utils.Trace;
import com.lorrerix.utils.Utils;

public class DecoderActivity extends Activity implements
		QRCodeReaderView.OnQRCodeReadListener {
	private DecoderActivity mContext = null;
	private TextView myTextView;
	private ImageView line_image;
	private QRCodeReaderView mydecoderview;
	private String idval = null;
	private String prmoteval;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decoder);
		mContext = this;
		
		
		mydecoderview = findViewById(R.id.qrdecoderview);
		mydecoderview.setOnQRCodeReadListener(this);
		
		myTextView = findViewById(R.id.exampleTextView);

		line_image = findViewById(R.id.red_line_image);
		// The line moves from the top down by half the parent's height over one second, then moves
		// back, repeating without end.
		TranslateAnimation mAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.5f);
		mAnimation.setDuration(1000);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setInterpolator(new LinearInterpolator());
		line_image.setAnimation(mAnimation);
		
	}

	

	@Override
	public void onQRCodeRead(String text, PointF[] points) {
		if(text != null){
			myTextView.setText(text);	
			line_image.clearAnimation();
			line_image.setVisibility(View.GONE);		
			mydecoderview.setVisibility(View.GONE);
		
			if(text.startsWith("http://www.scan-deals-dev.example/m/") 
					&& text.contains("=")){
			// Path segment 5 holds "<dealtype>?<key>=<id>"
			String[] split = text.split("/");
			// Splitting on "/" puts "http:", an empty string, the host and "m" at indexes 0 to 3,
			// so index 5 is the second segment after "m". If that segment is "Dealapp?id=42", the
			// type becomes promotion and idval becomes "42".
			if(split != null && split.length > 5){
				String reqval = split[5];
				if(reqval != null){
					String[] reqsplit = reqval.split("\\?");
					
					if(reqsplit != null && reqsplit.length > 1){

						String dealapp = reqsplit[0];
						Trace.d("DecoderActivity", "Test....dealapp Value is"+dealapp);
						
						
						String[] eqsplit = reqsplit[1].split("=");
						if(eqsplit != null && eqsplit.length > 1){
							 idval = eqsplit[1];
							Trace.d("DecoderActivity", "Test....id Value is"+idval);
						}
						
						
						// Only these two names, ignoring case, set a type; any other name leaves
						// prmoteval unset and leads to the toast below.
						if(dealapp.equalsIgnoreCase("Dealapp")){
							   prmoteval ="promotion";
								
						}else if(dealapp.equalsIgnoreCase("campaignapp")){
							  prmoteval ="campaign";
						}
					 
					}
				 	
					}
				
			}
		}
			
			// A missing id or an unknown type falls through to the toast, and this activity
			// finishes on both paths.
			if(prmoteval != null && idval != null && (prmoteval.equalsIgnoreCase("promotion") || prmoteval.equalsIgnoreCase("campaign"))){

				finish();
				Intent in = new Intent(mContext,BarcodeDealActivity.class);
				Bundle extras = new Bundle();
				extras.putString("promote", prmoteval);
				extras.putString("id", idval);
				in.putExtras(extras);
				startActivity(in);

				
			}else{
				 Utils.toastMessage("No Deal found for this QR code..!", mContext);
				 finish();
			}	
			
			
		} 

	}

	@Override
	public void cameraNotFound() {
		
	}

	@Override
	public void QRCodeNotFoundOnCamImage() {

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The preview runs only while the activity is in the foreground.
		mydecoderview.getCameraManager().startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mydecoderview.getCameraManager().stopPreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mydecoderview.getCameraManager().stopPreview();
		
	}
	
	
}
