/*
 * Fetches a customer's subscription records off the UI thread and hands them to a
 * GetsubscribeInterface delegate. onPreExecute notifies the delegate first. doInBackground then
 * posts ci to the profile service with panel=sub and a fixed mi, decodes the JSON array into
 * MysubscribeModel objects and turns any exception into errorMessage. onPostExecute reports the
 * list field together with that message.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetsubscribeInterface;
import com.lorrerix.model.MysubscribeModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetsubscribedetailsAsynctask extends
		AsyncTask<Void, Void, List<MysubscribeModel>> {
	private String errorMessage;
	/**
	 * Must be assigned before execute(), since both UI-thread callbacks call it without a null
	 * check.
	 */
	public GetsubscribeInterface delegate;
	private Jsonparse jsonParser;
	private List<MysubscribeModel> list;
	private String cid="";
	public GetsubscribedetailsAsynctask(String cusid) {
		jsonParser = new Jsonparse(); 
		this.cid=cusid;
	}

	@Override
	protected List<MysubscribeModel> doInBackground(
			Void... params) {
		return postResponse();
	}

	private List<MysubscribeModel> postResponse() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ci", cid));
		try {
			InputStream inputstream = jsonParser.postResponse("http://api.example/d/appservices/appprofile.aspx?ci="+cid+"&panel=sub"+"&mi=2687",
					nameValuePairs);
			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			list = new ArrayList<MysubscribeModel>();
			try {
				// Arrays.asList returns a fixed-size view of the parsed array, so the delegate
				// cannot add to it or remove from it.
				list = Arrays.asList(gson.fromJson(reader,
						MysubscribeModel[].class));
			} finally {
				inputstream.close();
			}
		
			return list;
		} catch (Exception localException) {
			this.errorMessage = new ExceptionHandler()
					.exceptionMessage(localException);
		}
		return null;

	}

	@Override
	protected void onPostExecute(List<MysubscribeModel> result) {
		
		// Passes the field, not result: if parsing throws after the empty list was assigned, the
		// delegate gets an empty list plus the error message.
		delegate.ongetSubscribeProcessFinish(this.list, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.ongetSubscribePreexecute();
	}

}
