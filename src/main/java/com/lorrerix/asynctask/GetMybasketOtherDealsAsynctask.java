/*
 * Fetches other-merchant basket deals for one customer and reports them as MybasketModel objects
 * through GetMyBasketInterface. The customer id is sent URL-encoded in the ci query value and as a
 * posted ci form pair. The request and Gson parsing run in the background, and the delegate
 * callbacks run on the UI thread. GetMybasketAsynctask calls the same callback names, so a
 * delegate used for both tasks cannot tell from the call which one finished.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetMyBasketInterface;
import com.lorrerix.model.MybasketModel;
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

public class GetMybasketOtherDealsAsynctask extends AsyncTask<Void, Void, List<MybasketModel>> {

	private Jsonparse jsonParser=new Jsonparse();
	private List<MybasketModel> list;
	private String errorMessage,Cid="";
	public GetMyBasketInterface delegate;
	public GetMybasketOtherDealsAsynctask(String id){
		Cid=id;
	}

	private List<MybasketModel> getResponce() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ci", Cid+""));
		try {
			// ci is URL-encoded and mi is fixed; this task logs no URL.
			InputStream is = jsonParser.postResponse("http://deals.example/d/appservices/appothermerchantbasketdeals.aspx?ci="+encode(Cid)+"&mi=2687", params);
			Reader reader=new InputStreamReader(is);
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Reset before parsing: a Gson failure leaves an empty list, and a failed request
			// leaves list null.
			list=new ArrayList<MybasketModel>();
			try {
				list=Arrays.asList(gson.fromJson(reader, MybasketModel[].class));
			} finally {
				is.close();
			}
			return list;
		} catch (Exception e) {
			// Any network or parse exception becomes errorMessage; the null return is not used by
			// onPostExecute.
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}
	}

	/**
	 * Encodes as UTF-8 with spaces as %20; for example "a b" becomes "a%20b".
	 */
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	@Override
	protected List<MybasketModel> doInBackground(Void... params) {
		return getResponce();
	}
	@Override
	protected void onPostExecute(List<MybasketModel> result) 
	{
		// Reports the fields, so the delegate receives the list and the error together.
		delegate.onGetMybasketdetailsProcessFinish(list,errorMessage);
	}
	@Override
	protected void onPreExecute() 
	{
		delegate.onGetMybasketdetailsPreexecute();
	}
}
