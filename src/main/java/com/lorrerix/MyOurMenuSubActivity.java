/*
 * Shows four image buttons: the first opens a dialog of five clinic entries, and the others each
 * open the web view screen with a fixed link and selection number. Every link, including those in
 * the dialog, goes through navigateToWebPage, which passes the number and link as intent extras.
 * The up button calls the superclass back handling.
 */
package com.lorrerix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class creates the Submenu Activity Screen
  */
public class MyOurMenuSubActivity extends BaseActionBarActivity implements View.OnClickListener {

	private ImageView subMenu1;
	private ImageView subMenu2;
	private ImageView subMenu3;
	private ImageView subMenu4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_menu);
		//initialize action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_category);
		//initialize the ui components and listeners
		initUIComponents();
		// Listeners must be attached after initUIComponents assigns the views; in the other order
		// the fields are still null.
		initUIListeners();
	}

	/**
	 * initialize the buttons listeners
	 */

	private void initUIListeners() {
		subMenu1.setOnClickListener(this);
		subMenu2.setOnClickListener(this);
		subMenu3.setOnClickListener(this);
		subMenu4.setOnClickListener(this);
	}
/**
 * initialize the views
 */

	private void initUIComponents() {
		subMenu1 = findViewById(R.id.submenu1);
		subMenu2 = findViewById(R.id.submenu2);
		subMenu3 = findViewById(R.id.submenu3);
		subMenu4 = findViewById(R.id.submenu4);

	}
	//menu item selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		switch (itemid) {
			case android.R.id.home:
				// Goes directly to the superclass back handling; other item ids fall through to
				// the superclass call below.
				super.onBackPressed();
				break;


		}
		return super.onOptionsItemSelected(item);

	}
/**
 * implement the click listener of buttons
 */
	@Override
	public void onClick(View view) {
		// Ids not matched by a case reach default and do nothing.
		switch (view.getId()) {
			case R.id.submenu1:
				displayPrompt();
				break;
			case R.id.submenu2:
				// called webview link
				navigateToWebPage(10,"http://www.clinicsite.example/PetInsuranceandFinance.aspx");
				break;
			case R.id.submenu3:
				// called webview link
				navigateToWebPage(11,"http://www.clinicsite.example/HouseCallsInfo.aspx");
				break;
			case R.id.submenu4:
				// called webview link
				navigateToWebPage(12,"http://www.clinicsite.example/TheTeam.aspx");
				break;
			default:
				break;
		}
	}
	/**
	 * popup when select on the clinics item
	 */
	private void displayPrompt() {
	    // Any exception while building the dialog is printed, and no dialog is shown.
	    try{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.clinics_dialog);
		TextView clinic1TV = dialog.findViewById(R.id.clinic1TV);
		TextView clinic2TV = dialog.findViewById(R.id.clinic2TV);
		TextView clinic3TV = dialog.findViewById(R.id.clinic3TV);
		TextView clinic4TV = dialog.findViewById(R.id.clinic4TV);
		TextView clinic5TV = dialog.findViewById(R.id.clinic5TV);
		clinic1TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                 // Closes the dialog before leaving, so it is not still open when the user
                 // returns. The other four clinic entries do the same with their own number and
                 // link.
                 dialog.dismiss();
				navigateToWebPage(13,"http://www.clinicsite.example/AshgroveVetClinic.aspx");
			}
		});

		clinic2TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                   dialog.dismiss();
				navigateToWebPage(14,"http://www.clinicsite.example/BardonVetClinic.aspx");
			}
		});

		clinic3TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                     dialog.dismiss();
				navigateToWebPage(15,"http://www.clinicsite.example/GoonellabahVetClinic.aspx");
			}
		});

		clinic4TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                      dialog.dismiss();
				navigateToWebPage(16,"http://www.clinicsite.example/KurabyVetClinic.aspx");
			}
		});

		clinic5TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 dialog.dismiss();
				navigateToWebPage(17,"http://www.clinicsite.example/BallinaVetClinic.aspx");
			}
		});
		dialog.show();
	    }catch(Exception e){
	    	e.printStackTrace();
	    }

	}

	/**
	 * open the web view activity
	 * @param selectionType
	 * @param webLink
	 */
	private void navigateToWebPage(int selectionType,String webLink){
		// The extras keys must match the names MyWebViewActivity reads; the selection number
		// travels with the link.
		Intent webViewIntent = new Intent(getApplicationContext(), MyWebViewActivity.class);
		webViewIntent.putExtra("INTENT_SELECTION_TYPE", selectionType);
		webViewIntent.putExtra("INTENT_WEBVIEW_LINK", webLink);
		startActivity(webViewIntent);
	}
}
