/*
 * Shows the static help layout with an up button that closes the screen.
 */
package com.lorrerix.menuacts;

import android.os.Bundle;
import android.view.MenuItem;

import com.lorrerix.BaseActionBarActivity;
import com.lorrerix.R;

/**
 * The help text.
 */
public class HelpActivity extends BaseActionBarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		getSupportActionBar().setTitle(R.string.help);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Up finishes this screen and consumes the event instead of passing it to the base class.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
