/*
 * The screen shown after login. Two fragments fill the top containers, and a grid of labels from
 * R.array.home_items opens the matching screen from GRID_SCREENS. A push token saved earlier is
 * registered through VetLoveApplication once the customer's "profileid" is known. Back asks before
 * quitting, and the menu offers logout from BaseActionBarActivity.
 */
package com.lorrerix;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.lorrerix.fragments.MenuFragment;
import com.lorrerix.fragments.OurMenuFragment;
import com.lorrerix.menuacts.FindBusinessActivity;
import com.lorrerix.menuacts.HotFindzActivity;
import com.lorrerix.menuacts.MyLoyalityActivity;
import com.lorrerix.scan.DecoderActivity;
import com.lorrerix.utils.SharedPreferenceUtil;

/**
 * The main screen after login: the home menu, the clinic's menu and a grid of the other screens.
 */
public class HomeActivity extends BaseActionBarActivity
{
	// one screen per label of R.array.home_items, in the same order
	private static final Class<?>[] GRID_SCREENS = { MyLoyalityActivity.class, LoyaltyActivity.class,
			FindBusinessActivity.class, HotFindzActivity.class, DecoderActivity.class, GamesListActivity.class,
			FeedbackActivity.class, MySocialMediaActivity.class, MainActivity_GetBusinessDeals.class };

	private HomeActivity mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mContext = this;
		getSupportActionBar().setTitle(R.string.app_name);
		// Fragments are added only on first creation; after re-creation the fragment manager
		// restores them itself, and adding them again would stack a second copy in each container.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction()
					.add(R.id.menuContainer, new MenuFragment())
					.add(R.id.ourMenuContainer, new OurMenuFragment())
					.commit();
		}
		GridView gv = findViewById(R.id.gv);
		gv.setAdapter(new ArrayAdapter<String>(this, R.layout.homegvcustom, R.id.item,
				getResources().getStringArray(R.array.home_items)));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped position indexes GRID_SCREENS directly, e.g. position 0 opens
				// MyLoyalityActivity and position 8 opens MainActivity_GetBusinessDeals.
				startActivity(new Intent(mContext, GRID_SCREENS[position]));
			}
		});
		registerPushToken();
	}

	/**
	 * A token that arrived before login is registered now that the customer is known.
	 */
	private void registerPushToken()
	{
		String token = SharedPreferenceUtil.getStringFromSP(mContext, "FCKMEY");
		String registered = SharedPreferenceUtil.getStringFromSP(mContext, "gcmresult");
		// Registration runs only when a token is stored and no answer is.
		// VetLoveApplication.register saves the service answer as "gcmresult", and logout resets
		// it to an empty string, so each login after a logout registers the token again. A failed
		// request leaves it empty, and the next onCreate tries again.
		if (token != null && token.length() > 0 && (registered == null || registered.length() == 0))
		{
			VetLoveApplication.getInstance().register(mContext,
					SharedPreferenceUtil.getStringFromSP(mContext, "profileid"), token, "2687");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		menu.findItem(R.id.action_settings).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_logout)
			logout();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back never leaves directly: the dialog's Yes button reaches
	 * BaseActionBarActivity.onPositiveButtonClicked with code 200, which calls finishAffinity.
	 */
	@Override
	public void onBackPressed()
	{
		// quit app prompt
		showDialogFragment(200);
	}
}
