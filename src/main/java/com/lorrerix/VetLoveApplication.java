/*
 * Holds process-wide network state: one Volley RequestQueue and one ImageLoader, each created on
 * first use, plus the static instance through which screens reach them. register sends the push
 * token with the customer and merchant ids and stores the service's first answer under
 * "gcmresult", the key HomeActivity checks before registering again. Android creates the
 * application and runs its onCreate before any activity, which is what makes getInstance usable
 * from the screens.
 */
package com.lorrerix;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lorrerix.model.GCMModel;
import com.lorrerix.utils.ApiConstants;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.lorrerix.utils.Trace;

import java.io.File;

/**
 * The application: the shared Volley queue and image loader, and the push-token registration.
 */
public class VetLoveApplication extends Application
{
	private static final String TAG = VetLoveApplication.class.getSimpleName();

	public static Context hContext;
	private static VetLoveApplication mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// getInstance returns null until this line has run.
		mInstance = this;
		hContext = getApplicationContext();
	}

	public static synchronized VetLoveApplication getInstance()
	{
		return mInstance;
	}

	public RequestQueue getRequestQueue()
	{
		if (mRequestQueue == null)
		{
			// built as Volley.newRequestQueue does on API 9+, without its legacy HttpClient branch
			mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			// start() launches the cache and network dispatcher threads that serve every later
			// add().
			mRequestQueue.start();
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader()
	{
		if (mImageLoader == null)
		{
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache()
			{
				// LruCache counts entries rather than bytes unless sizeOf is overridden, so this
				// holds at most 20 bitmaps and drops the least recently used one first.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				@Override
				public Bitmap getBitmap(String url)
				{
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap)
				{
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req)
	{
		// Every request carries the same tag, so all of them can be cancelled together with
		// cancelAll(TAG).
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	/**
	 * Registers this install's push token for the customer with the service, off the main
	 * thread. The service's answer is kept as "gcmresult".
	 */
	public void register(final Context context, String userId, String token, String merchantId)
	{
		// Uri.Builder percent-encodes each value; e.g. userId "42", merchantId "7" and token
		// "ab:c" give "...appdeviceregister.aspx?ci=42&mi=7&dt=ab%3Ac". The POST carries its data
		// only in this query string.
		String url = Uri.parse(ApiConstants.DEVICE_REGISTER_URL).buildUpon()
				.appendQueryParameter("ci", userId)
				.appendQueryParameter("mi", merchantId)
				.appendQueryParameter("dt", token).build().toString();
		addToRequestQueue(new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// The answer is read as a JSON array of GCMModel, and only the first element's res
				// is kept; an empty array stores nothing, so HomeActivity tries again later.
				GCMModel[] result = new Gson().fromJson(response, GCMModel[].class);
				if (result != null && result.length > 0)
					SharedPreferenceUtil.saveStringInSP(context, "gcmresult", result[0].res);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A failed request leaves "gcmresult" as it was, so an empty value leads to a new
				// attempt in HomeActivity's next onCreate.
				Trace.d(TAG, "device registration failed: " + error);
			}
		}));
	}
}
