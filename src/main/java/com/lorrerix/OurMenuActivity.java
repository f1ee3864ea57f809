/*
 * Home screen with four image buttons. The first opens the submenu screen; the other three open
 * the web view screen with a fixed link and selection number.
 */
package com.lorrerix;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

/**
 * This class creates the Main Menu Activity Screen
  */

public class OurMenuActivity extends BaseActionBarActivity implements View.OnClickListener {
	
	private ImageView menu1IV;
	private ImageView menu2IV;
	private ImageView menu3IV;
	private ImageView menu4IV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ourmenu);
		initUIComponents();
		initUIListeners();
	}
	/**
	 * Initialize the UI Listeners
	 */
	private void initUIListeners() {
		menu1IV.setOnClickListener(this);
		menu2IV.setOnClickListener(this);
		menu3IV.setOnClickListener(this);
		menu4IV.setOnClickListener(this);
		
	}
	/**
	 * Initialize the UI components
	 */
	private void initUIComponents() {
		menu1IV = findViewById(R.id.menu1);
		menu2IV = findViewById(R.id.menu2);
		menu3IV = findViewById(R.id.menu3);
		menu4IV = findViewById(R.id.menu4);
		// The title is set here, so it is in place before the first frame is drawn.
		getSupportActionBar().setTitle("Home");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.menu1:
			startActivity(new Intent(this, MyOurMenuSubActivity.class));
			break;

		case R.id.menu2:
			Intent menu2 = new Intent(this,MyWebViewActivity.class);
			// Uses the same link as menu4 but a different selection number, 6 here and 8 there.
			menu2.putExtra("INTENT_WEBVIEW_LINK", "https://store.example/");
			menu2.putExtra("INTENT_SELECTION_TYPE", 6);
			startActivity(menu2);
			break;
			
		case R.id.menu3:
			Intent menu3 = new Intent(this,MyWebViewActivity.class);
			menu3.putExtra("INTENT_WEBVIEW_LINK", "http://www.clinicsite.example/AboutUs.aspx");
			menu3.putExtra("INTENT_SELECTION_TYPE", 7);
			startActivity(menu3);
			break;
			
		case R.id.menu4:
			Intent menu4 = new Intent(this,MyWebViewActivity.class);
			menu4.putExtra("INTENT_WEBVIEW_LINK", "https://store.example/");
			menu4.putExtra("INTENT_SELECTION_TYPE", 8);
			startActivity(menu4);
			break;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this screen adds no option items to the bar.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		switch (itemid) {
		// Up calls the superclass back handling directly; the result of the superclass call is
		// returned for every item.
		case android.R.id.home:
			super.onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);

	}
}
