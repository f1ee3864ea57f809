/*
 * Loads the loyalty deals for one customer under a fixed merchant id and reports them to a
 * GetLoyaltyInterface delegate. getResponce builds both the posted form pairs and the query string
 * from the same two values, posts them, and parses the JSON array with Gson in the background.
 * onPreExecute and onPostExecute call the delegate on the UI thread, so it must be set before
 * execute().
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetLoyaltyInterface;
import com.lorrerix.model.LoyalityModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMyLoyaltyAsynctask extends AsyncTask<Void, Void, List<LoyalityModel>> 
{

	private Jsonparse jsonParser=new Jsonparse();


	private List<LoyalityModel> list;
	private String errorMessage,Cid="";
	public GetLoyaltyInterface delegate;

	public GetMyLoyaltyAsynctask(String id){
		Cid=id;
	}

	private List<LoyalityModel> getResponce() {

		// the app's merchant
		String merchantid="2687";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", merchantid+""));
		params.add(new BasicNameValuePair("cid", Cid+""));

		try {
			// Cid is appended without encoding, so it must already be URL-safe, and a null Cid is
			// sent as the text "null". Example: id "42" gives ...?mid=2687&cid=42.
			InputStream is = jsonParser.postResponse("http://deals.example/d/appservices/GetLoyaltyDeals.aspx?mid="+merchantid+"&cid="+Cid, params);

			Reader reader=new InputStreamReader(is);
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Reset before parsing: a Gson failure leaves an empty list, and a failed request
			// leaves list null.
			list=new ArrayList<LoyalityModel>();
			try {
				list=Arrays.asList(gson.fromJson(reader, LoyalityModel[].class));
			} finally {
				is.close();
			}
			return list;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}
	}

	@Override
	protected List<LoyalityModel> doInBackground(Void... params) {
		return getResponce();
	}
	@Override
	protected void onPostExecute(List<LoyalityModel> result) 
	{
		// Sends the fields: an empty list plus an error after a parse failure, or null plus an
		// error after a request failure.
		delegate.onGetLoyaltydetailsProcessFinish(list,errorMessage);
	}
	@Override
	protected void onPreExecute() 
	{
		delegate.onGetLoyaltydetailsPreexecute();
	}
}
