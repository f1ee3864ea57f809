/*
 * Loads the store groups of one merchant in the background and delivers them to a
 * LocationInterface delegate. postResponse sends mi both as a form pair and in the query string,
 * decodes the JSON array into LocationListModel objects and closes the stream whether or not
 * decoding succeeds. ExceptionHandler turns failures into errorMessage, and onPostExecute hands
 * locationList and that message to the delegate.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.LocationInterface;
import com.lorrerix.model.LocationListModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocationAsyncTask extends
		AsyncTask<Void, Void, List<LocationListModel>> {

	private String errorMessage;
	public LocationInterface delegate;
	private Jsonparse jsonParser;

	private List<LocationListModel> locationList;
	private String merchantID;

	public LocationAsyncTask(String mid) {
		
		 jsonParser = new Jsonparse();

		this.merchantID = mid;
	}

	@Override
	protected List<LocationListModel> doInBackground(Void... params) {
		return postResponse();
	}

	private List<LocationListModel> postResponse() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mi", merchantID));

		try {
			InputStream inputstream = jsonParser.postResponse("http://api.example/d/"
					+ "appservices/appstoregroups.aspx?mi=" + merchantID,
					nameValuePairs);
			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder gsonBuilder = new GsonBuilder();
			// serializeNulls only affects how Gson writes nulls, so it changes nothing for this
			// read.
			Gson gson = gsonBuilder.serializeNulls().create();

			// Set before parsing, so a decoding failure leaves an empty list for onPostExecute; a
			// failure in the request itself leaves the field null.
			locationList = new ArrayList<LocationListModel>();

			try {
				locationList = Arrays.asList(gson.fromJson(reader,
						LocationListModel[].class));
			} finally {
				inputstream.close();
			}

			return locationList;
		} catch (Exception localException) {
			this.errorMessage = new ExceptionHandler()
					.exceptionMessage(localException);
		}
		return null;

	}

	@Override
	protected void onPostExecute(List<LocationListModel> result) {
		delegate.onLocationProcessFinish(locationList, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onLocationPreexecute();
	}
}
