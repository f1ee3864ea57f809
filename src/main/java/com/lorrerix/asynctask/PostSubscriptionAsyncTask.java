/*
 * Updates a customer's subscription settings in the background and reports the decoded
 * UpdateSubscribeModel list to a PostSubscriptionInterface delegate. The constructor stores the
 * customer id, the subscription id and the em, sm and pu values. postResponce sends all five as
 * form pairs and repeats them in the profile service query. onPreExecute and onPostExecute bracket
 * the request on the UI thread, and errorMessage is set only when an exception is caught.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.PostSubscriptionInterface;
import com.lorrerix.model.UpdateSubscribeModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostSubscriptionAsyncTask extends
		AsyncTask<Void, Void, List<UpdateSubscribeModel>> {
	private String errorMessage;
	public PostSubscriptionInterface delegate;
	private Jsonparse jsonParser;
	InputStream is;
	private List<UpdateSubscribeModel> posts;
	private String cid;
	private String cussubscriptionid;
	private String email;
	private String sms;
	private String push = "";

	public PostSubscriptionAsyncTask(String cusid, String csid, String em,
			String sm, String pu) {
		jsonParser = new Jsonparse();
		this.cid = cusid;
		this.cussubscriptionid = csid;
		this.email = em;
		this.sms = sm;
		this.push = pu;
	}

	private List<UpdateSubscribeModel> postResponce() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Appending "" turns a null argument into the text null. For em=null, the form pair
		// carries "null" rather than being dropped, and the query string gets the same text
		// through concatenation.
		nameValuePairs.add(new BasicNameValuePair("ci", cid + ""));
		nameValuePairs.add(new BasicNameValuePair("csid",
				cussubscriptionid + ""));
		nameValuePairs.add(new BasicNameValuePair("em", email + ""));
		nameValuePairs.add(new BasicNameValuePair("sm", sms + ""));
		nameValuePairs.add(new BasicNameValuePair("pu", push + ""));

		try {

			InputStream inputstream = jsonParser.postResponse("http://api.example/d/"
					+ "appservices/appprofile.aspx?ci=" + cid + "&csid="
					+ cussubscriptionid + "&em=" + email + "&sm=" + sms
					+ "&pu=" + push, nameValuePairs);

			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			posts = new ArrayList<UpdateSubscribeModel>();
			try {
				posts = Arrays.asList(gson.fromJson(reader,
						UpdateSubscribeModel[].class));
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
	protected List<UpdateSubscribeModel> doInBackground(Void... params) {

		return postResponce();
	}

	@Override
	protected void onPostExecute(List<UpdateSubscribeModel> result) {
		// Reports the posts field, so a request failure gives null and a decoding failure an empty
		// list, each alongside errorMessage.
		delegate.onPostSubscribeProcessFinish(posts, this.errorMessage);
	}

	@Override
	protected void onPreExecute() {

		delegate.onPostSubscribePreexecute(); 
	}
}
