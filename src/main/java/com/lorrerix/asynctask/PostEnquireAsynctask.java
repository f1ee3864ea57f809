/*
 * Sends a deal enquiry for a merchant, deal and customer in the background and returns the reply
 * to a GetEnquireInterface delegate as ReservedealModel objects. Only ci is sent as a form pair,
 * while mi, di and ci all travel in the query string. onPreExecute notifies the delegate first,
 * and onPostExecute reports the posts field and errorMessage.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetEnquireInterface;
import com.lorrerix.model.ReservedealModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostEnquireAsynctask extends
AsyncTask<Void, Void, List<ReservedealModel>> {

	private String errorMessage;
	public GetEnquireInterface delegate;
	private Jsonparse jsonParser;
	private List<ReservedealModel> posts;
	/**
	 * The constructor overwrites these empty-string defaults, so a null argument still reaches the
	 * URL as the text null.
	 */
	private String merchantId="";
	private String cid="";
	private String dealid="";
	
	public PostEnquireAsynctask(String merId, String cusId,String deal_Id) {
		jsonParser = new Jsonparse();
		this.merchantId=merId;
		this.cid=cusId;
		this.dealid=deal_Id;	
	}
	@Override
	protected List<ReservedealModel> doInBackground(Void... params) {
		return postResponse();
	}
	private List<ReservedealModel> postResponse() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ci", cid));

		try {
			InputStream inputstream = jsonParser.postResponse("http://api.example/d/"
					+"appservices/appdealservice.aspx?mi=" + merchantId+"&di="+dealid+"&ci=" + cid,
					nameValuePairs);
			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			posts = new ArrayList<ReservedealModel>();

			try {
				// A JSON object instead of an array makes Gson throw here. The finally block still
				// closes the stream, the catch records the message, and posts stays empty.
				posts = Arrays.asList(gson.fromJson(reader,
						ReservedealModel[].class));
			} finally {
				inputstream.close();
			}


			return posts;
		} catch (Exception localException) {
			this.errorMessage = new ExceptionHandler()
					.exceptionMessage(localException);
		}
		return null;

	}

	@Override
	protected void onPostExecute(List<ReservedealModel> result) {
		delegate.onGetEnquireProcessFinish(posts, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onGetEnquirePreexecute();
	}

}
