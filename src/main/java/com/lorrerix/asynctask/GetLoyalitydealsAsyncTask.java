/*
 * Fetches the loyalty card entries for one customer id and returns them as MyloyalityModel objects
 * to a MyLoyalitydealsInterface delegate. The id is logged, then sent as the ci query value and as
 * a posted ci form pair. postResponse does the request and Gson parsing inside doInBackground. The
 * delegate is called before and after on the UI thread, so it must be set first.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.MyLoyalitydealsInterface;
import com.lorrerix.model.MyloyalityModel;
import com.lorrerix.parser.Jsonparse;
import com.lorrerix.utils.Trace;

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

public class GetLoyalitydealsAsyncTask extends AsyncTask<Void, Void, List<MyloyalityModel>> {
	
	private Jsonparse jsonParser =new Jsonparse();
	private List<MyloyalityModel> list;
	private String errorMessage;
	public MyLoyalitydealsInterface delegate;
	private String cid="";
	
	public GetLoyalitydealsAsyncTask(String customerId){
		cid=customerId;
	}
	
	@Override
	protected List<MyloyalityModel> doInBackground(Void... params) {
		return postResponse();
	}
	
	private List<MyloyalityModel> postResponse() {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// cid goes into the form pair as given, so a null id stays null here, while encode turns
		// it into the text "null" in the URL.
		params.add(new BasicNameValuePair("ci", cid));
		Trace.d("CID", "Test..."+cid);
		
		try {
			InputStream is = jsonParser.postResponse("http://deals.example/d/appservices/apployaltycard.aspx?ci="+encode(cid), params);
			Reader reader=new InputStreamReader(is);
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Reset before parsing: a Gson failure leaves an empty list, and a failed request
			// leaves list null.
			list=new ArrayList<MyloyalityModel>();
			try {
				list=Arrays.asList(gson.fromJson(reader, MyloyalityModel[].class));
			} finally {
				is.close();
			}
			return list;
		} catch (Exception e) {
			// Failures only set errorMessage; onPostExecute sends list and errorMessage, not the
			// returned value.
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}
	}
	
	/**
	 * Encodes as UTF-8 with spaces as %20; for example "A 1" becomes "A%201".
	 */
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}
	
	@Override
	protected void onPostExecute(List<MyloyalityModel> result) 
	{
		delegate.ongetLoyalityProcessFinish(list,errorMessage);
	}
	
	@Override
	protected void onPreExecute() 
	{
		delegate.ongetLoyalityPreexecute();
	}

}
