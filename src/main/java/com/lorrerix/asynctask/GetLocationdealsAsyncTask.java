/*
 * Searches for deals near a location and returns the parsed LocationdealsModel list to a
 * GetLocationdealsInterface delegate. It sends coordinates, range, locality, city, address and
 * category to the find service. All seven inputs arrive as strings through the constructor. Each
 * value goes out twice: URL-encoded in the query string and as a posted form pair. getResponce
 * runs in the background, and the delegate callbacks run on the UI thread around it.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetLocationdealsInterface;
import com.lorrerix.model.LocationdealsModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetLocationdealsAsyncTask extends AsyncTask<Void, Void, List<LocationdealsModel>> 
{

	private Jsonparse jsonParser=new Jsonparse();

	private String errorMessage;
	InputStream is ;
	public GetLocationdealsInterface delegate;
	private List<LocationdealsModel> posts;

	/**
	 * rangeval is sent under the name dist. None of these values is checked, but addval must be
	 * non-null.
	 */
	private String rangeval="",latval,lonval,locval,cityval,addval,catval;

	public GetLocationdealsAsyncTask(String lat,String lon,String loc,String city,String add,String range,String category){
		latval=lat;
		lonval=lon;
		locval=loc;
		cityval=city;
		addval=add;
		rangeval=range;
		catval=category;
	}


	private List<LocationdealsModel> getResponce() {

		// The raw address is kept for the URL, where encode escapes it; addval itself is then
		// rewritten for the form pair. Example: "12 Main St" yields "12%20Main%20St" in both
		// places.
		String address = addval;
		// This runs before the try, so a null address throws NullPointerException out of
		// doInBackground instead of becoming errorMessage.
		if(addval.contains(" ")){
			addval = addval.replace(" ", "%20");
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Concatenating with "" makes a null input appear as the text "null" in the form pairs.
		params.add(new BasicNameValuePair("lat", latval+""));
		params.add(new BasicNameValuePair("lon", lonval+""));
		
		params.add(new BasicNameValuePair("dist", rangeval+""));
		params.add(new BasicNameValuePair("loc", locval+""));
		params.add(new BasicNameValuePair("city", cityval+""));
		params.add(new BasicNameValuePair("add", addval+""));
		params.add(new BasicNameValuePair("dc", catval+""));
		
		try {
			// The query order is dc, lat, lon, dist, loc, city, add. Each value passes through
			// encode, so spaces become %20 and reserved characters are percent-escaped.
			InputStream inputstream = jsonParser.postResponse("http://deals.example/d/appservices/apphotfindz.aspx?dc="+encode(catval)+"&lat="+encode(latval)+"&lon="+encode(lonval)+"&dist="+encode(rangeval)+"&loc="+encode(locval)+"&city="+encode(cityval)+"&add="+encode(address), params);

			Reader reader=new InputStreamReader(inputstream);
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Reset before parsing: a Gson failure leaves an empty list, and a failed request
			// leaves posts null.
			posts=new ArrayList<LocationdealsModel>();
			try {
				posts=Arrays.asList(gson.fromJson(reader, LocationdealsModel[].class));
			} finally {
				inputstream.close();
			}
			return posts;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	@Override
	protected List<LocationdealsModel> doInBackground(Void... params) {
		return getResponce();
	}
	@Override
	protected void onPostExecute(List<LocationdealsModel> result) 
	{
		// Reports the fields: an empty list with an error after a parse failure, or a null list
		// with an error after a request failure.
		delegate.onGetLocationdealsProcessFinish(posts,errorMessage);
	}
	@Override
	protected void onPreExecute() 
	{
		delegate.onGetLocationdealsPreexecute();
	}
}
