/*
 * Stateless helpers the screens call directly. The web-page helpers give MyWebViewActivity the
 * link and title type it reads, and the geocoding helper falls back to the fixed default position
 * whenever a lookup gives nothing.
 */
package com.lorrerix.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.lorrerix.MyWebViewActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens.
 */
public final class Utils
{
	// the fixed default location the deals request uses
	private static final double DEFAULT_LATITUDE = -29.905544;
	private static final double DEFAULT_LONGITUDE = 151.693726;

	private Utils()
	{
	}

	public static void toastMessage(String message, Context context)
	{
		// A null message shows an empty toast instead of failing.
		Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isOnline(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which counts as offline, and a
		// network that is still connecting also counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void callPrivacydisplay(Context context)
	{
		// Types 4 and 5 pick the titles of these pages from R.array.webview_titles in
		// MyWebViewActivity.
		openWebPage(context, ApiConstants.PRIVACY_URL, 4);
	}

	public static void callTermsdisplay(Context context)
	{
		openWebPage(context, ApiConstants.TERMS_URL, 5);
	}

	private static void openWebPage(Context context, String link, int type)
	{
		Intent in = new Intent(context, MyWebViewActivity.class);
		in.putExtra("INTENT_WEBVIEW_LINK", link);
		in.putExtra("INTENT_SELECTION_TYPE", type);
		context.startActivity(in);
	}

	/**
	 * The screen size in pixels as "widthXheight", e.g. "1080X1920".
	 */
	public static String getDeviceResolution(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels + "X" + metrics.heightPixels;
	}

	/**
	 * Looks up the address with the Geocoder. With no result the fixed default location is given,
	 * so the result is never null.
	 */
	public static LatLng getLocationFromAddress(Context context, String address)
	{
		try
		{
			// Only the first match is requested; a Geocoder failure, such as a missing backend
			// service or no network, is logged and falls through to the default.
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
			if (addresses != null && !addresses.isEmpty())
				return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
		}
		catch (Exception e)
		{
			Trace.d("Utils", "geocoding failed: " + e);
		}
		return new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
	}

	public static void hidesoftkeyboard(Context context, IBinder windowToken)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token must be that of the window holding input focus, usually a view's
		// getWindowToken(); flags 0 hide the keyboard however it was shown.
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * Keeps the links of the text but drops their underline. Works on the text in place.
	 */
	public static void removeUnderlines(Spannable text)
	{
		// getSpans returns a new array, so removing and re-adding spans inside the loop does not
		// disturb the iteration.
		for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class))
		{
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			int flags = text.getSpanFlags(span);
			text.removeSpan(span);
			// The replacement keeps the URL, range and flags, so tapping behaves as before; only
			// updateDrawState differs, turning the underline off after the default link styling.
			text.setSpan(new URLSpan(span.getURL())
			{
				@Override
				public void updateDrawState(TextPaint ds)
				{
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			}, start, end, flags);
		}
	}

	/**
	 * Full screen without a title: call before setContentView.
	 */
	public static void removestatusbar(Activity activity)
	{
		// requestWindowFeature throws once content has been set, which is why this must run before
		// setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Lets the user pick a date and writes it into the field as dd/MM/yyyy.
	 */
	public static void selectDOB(Context context, final EditText target)
	{
		// The picker opens on today's date.
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
			{
				// DatePicker months start at 0, hence the +1; picking 5 March 2001 gives month 2
				// and the text "05/03/2001". Locale.US keeps the digits ASCII whatever the device
				// language.
				target.setText(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
