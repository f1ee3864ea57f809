/*
 * Shows three image buttons, each opening the web view screen with its own selection number and
 * link through navigateToWebPage. The up button calls the superclass back handling.
 */
package com.lorrerix;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

/**
 * This class creates the Social Media Activity Screen
  */

public class MySocialMediaActivity extends BaseActionBarActivity implements View.OnClickListener{

	private View mFacebookIV;
	private View mInstagramIV;
	private View mYoutubeIV;
	private int selectionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_media);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.social_media);

		initUIComponents();
		// Runs after initUIComponents so the listener calls act on assigned views.
		initUIListeners();
		
	}

	private void initUIListeners() {
		mFacebookIV.setOnClickListener(this);
		mInstagramIV.setOnClickListener(this);
		mYoutubeIV.setOnClickListener(this);
	}

	private void initUIComponents() {
		mFacebookIV = findViewById(R.id.facebookIV);
		mInstagramIV = findViewById(R.id.instagramIV);
		mYoutubeIV = findViewById(R.id.youtubeIV);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		switch (itemid) {
		
		case android.R.id.home:
			super.onBackPressed();
			break;

		
		}
		return super.onOptionsItemSelected(item);

	}


	@Override
	public void onClick(View view ) {
		// Each button passes its own number, 1 to 3, along with its link; clicks on other views do
		// nothing.
		switch(view.getId()){
		case R.id.facebookIV:
			navigateToWebPage(1,"https://www.facebook.com/ExampleShop/");
			break;
		case R.id.instagramIV:
			navigateToWebPage(2,"");
			break;
		case R.id.youtubeIV:
			navigateToWebPage(3,"https://www.youtube.com/user/examplechannel");
			break;
		}
	}
	/**
	 * Puts the number and link under the same extras keys used by the other menu screens, then
	 * starts the web view screen.
	 */
	private void navigateToWebPage(int selectionType,String webLink){
		Intent webViewIntent = new Intent(getApplicationContext(), MyWebViewActivity.class);
		webViewIntent.putExtra("INTENT_SELECTION_TYPE", selectionType);
		webViewIntent.putExtra("INTENT_WEBVIEW_LINK", webLink);
		startActivity(webViewIntent);
	}
}
