/*
 * Fetches the deals of one store, identified by a store id string, and delivers them to a
 * GetBusinessDealsInterface delegate. The id is sent twice: URL-encoded in the msid query value
 * and as a posted msid form pair. getResponce does the request and Gson parsing off the UI thread.
 * onPreExecute and onPostExecute call the delegate on the UI thread, so it must be assigned before
 * execute().
 */
package com.lorrerix.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetBusinessDealsInterface;
import com.lorrerix.model.BusinessDealsModel;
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

public class GetLocationBusinessDealsAsyncTask extends AsyncTask<Void, Void, List<BusinessDealsModel>>{

	private Jsonparse jsonParser=new Jsonparse();
	private List<BusinessDealsModel> posts;
	private String errorMessage;
	public GetBusinessDealsInterface delegate;
	private Context con;
	InputStream is ;
	private String storeId;
	String url = "";
	public GetLocationBusinessDealsAsyncTask(Activity mContext,String storeId){
		con = mContext;
		this.storeId=storeId;

	}

	private List<BusinessDealsModel> getResponce() {
		getLocation();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// storeId+"" turns a null id into the text "null", just as encode does for the URL.
		params.add(new BasicNameValuePair("msid", storeId+""));
		try {

			url = "http://deals.example/d/appservices/appstoredeals.aspx?msid="+encode(storeId);

			InputStream inputstream = jsonParser.postResponse(url, params);

			Reader reader=new InputStreamReader(inputstream);
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// The list is reset before parsing. A Gson failure leaves it empty, a failed request
			// leaves posts null, and in either case the catch sets errorMessage.
			posts=new ArrayList<BusinessDealsModel>();
			try {
				posts=Arrays.asList(gson.fromJson(reader, BusinessDealsModel[].class));
			} finally {
				inputstream.close();
			}
			return posts;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}
	}

	private void getLocation() {

	}

	/**
	 * Encodes as UTF-8 with spaces as %20; for example "Store 1" becomes "Store%201".
	 */
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	@Override
	protected List<BusinessDealsModel> doInBackground(Void... params) {
		return getResponce();
	}
	@Override
	protected void onPostExecute(List<BusinessDealsModel> result) 
	{
		// Uses the same callback as GetBusinessDealsAsyncTask and passes the fields, not result,
		// so the list and the error arrive together.
		delegate.onGetBusinessDealsProcessFinish(posts,errorMessage);
	}
	@Override
	protected void onPreExecute() 
	{
		delegate.onGetBusinessDealsPreexecute();
	}

}
