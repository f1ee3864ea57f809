/*
 * Calls the deal service for one deal and one customer and passes the parsed ReservedealModel list
 * to a GetreservedealsInterface delegate. Only ci goes into the posted form pairs. The deal id,
 * customer id and attribute values appear in the URL, all URL-encoded, and st and pt are fixed at
 * 1. postResponse runs in doInBackground, and the delegate is called on the UI thread before and
 * after, so it must be set before execute().
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetreservedealsInterface;
import com.lorrerix.model.ReservedealModel;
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

public class GetreservedealsAsynctask extends AsyncTask<Void,Void,List<ReservedealModel>> {

	private Jsonparse jsonParser=new Jsonparse();
	public GetreservedealsInterface delegate;
	private List<ReservedealModel> posts;
	private String errorMessage;
	/**
	 * attributes is sent as av; encode escapes any separators in it, so a space becomes %20 and a
	 * comma becomes %2C.
	 */
	private  String cid,dealid,attributes;

	public GetreservedealsAsynctask(String customerId,String dealId,String attributeValues){
		cid=customerId;
		dealid=dealId;
		attributes=attributeValues;
	}

	@Override
	protected List<ReservedealModel> doInBackground(Void... params) {
		return postResponse();
	}
	private List<ReservedealModel> postResponse() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// cid is added without conversion, so a null id stays null in the form pair but becomes
		// "null" in the URL.
		params.add(new BasicNameValuePair("ci", cid));

		try {
			InputStream is = jsonParser.postResponse("http://deals.example/d/appservices/appdealservice.aspx?di="+encode(dealid)+"&ci="+encode(cid)+"&st=1&pt=1&av="+encode(attributes), params);
			Reader reader=new InputStreamReader(is);
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Reset before parsing: a Gson failure leaves an empty list, and a failed request
			// leaves posts null.
			posts=new ArrayList<ReservedealModel>();
			try {
				posts=Arrays.asList(gson.fromJson(reader, ReservedealModel[].class));
			} finally {
				is.close();
			}
			return posts;
		} catch (Exception e) {
			// Any failure, including a network or parse error, only sets errorMessage; the
			// returned null is not used.
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}
	}


	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	@Override
	protected void onPostExecute(List<ReservedealModel> result) 
	{
		// Sends the fields rather than result, so the delegate sees both the list and
		// errorMessage.
		delegate.onGetreservedealsProcessFinish(posts,errorMessage);
	}
	@Override
	protected void onPreExecute()
	{
		delegate.onGetreservedealsPreexecute();
	}
}
