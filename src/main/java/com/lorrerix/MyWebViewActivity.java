/*
 * Opens the link passed in the intent in a WebView with JavaScript on, and shows a progress bar
 * until a page finishes loading. Utils opens the privacy and terms pages this way, and
 * CartActivity extends this screen by writing its own extras before this onCreate reads them. A
 * missing or empty link closes the screen with a toast, and back steps through the page history
 * first.
 */
package com.lorrerix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorrerix.utils.Utils;

/**
 * Shows the web page INTENT_WEBVIEW_LINK inside the app. The title follows INTENT_SELECTION_TYPE.
 */
public class MyWebViewActivity extends BaseActionBarActivity
{
	private WebView mWebView = null;
	private ProgressBar mProgress = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String link = getIntent().getStringExtra("INTENT_WEBVIEW_LINK");
		int type = getIntent().getIntExtra("INTENT_SELECTION_TYPE", 0);
		String[] titles = getResources().getStringArray(R.array.webview_titles);
		// The type indexes R.array.webview_titles. Type 0, which is the default when the extra is
		// missing, negative types and indexes past the array's end all fall back to the app name,
		// so entry 0 is never shown.
		getSupportActionBar().setTitle(type > 0 && type < titles.length ? titles[type] : getString(R.string.app_name));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Returning here leaves mWebView null, which is why onBackPressed checks it.
		if (link == null || link.length() == 0)
		{
			Utils.toastMessage(getString(R.string.datanotavailable), this);
			finish();
			return;
		}
		mProgress = findViewById(R.id.progressBar);
		mWebView = findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// pages open inside the app
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				mProgress.setVisibility(View.GONE);
			}
		});
		mWebView.loadUrl(link);
	}

	@Override
	public void onBackPressed()
	{
		if (mWebView != null && mWebView.canGoBack())
			mWebView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
