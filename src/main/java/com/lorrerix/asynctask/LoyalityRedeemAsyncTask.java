/*
 * Posts a redeem action for one deal order in the background and delivers the decoded RedeemModel
 * list to a GetRedeemdealsInterface delegate. doid goes in the form body and, with action=redeem
 * and a fixed q=1, in the query string. Decoding failures and request failures both end in the
 * catch, which stores the ExceptionHandler message for onPostExecute.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetRedeemdealsInterface;
import com.lorrerix.model.RedeemModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoyalityRedeemAsyncTask extends
		AsyncTask<Void, Void, List<RedeemModel>> {

	private String errorMessage;
	public GetRedeemdealsInterface delegate;
	private Jsonparse jsonParser;
	/**
	 * The empty string lasts only until the constructor assigns the argument; a null argument
	 * would appear as the text null in the URL.
	 */
	private String dealOrderid = "";
	private List<RedeemModel> posts;

	public LoyalityRedeemAsyncTask(String dealOrderId) {
		jsonParser = new Jsonparse();

		this.dealOrderid = dealOrderId;

	}

	@Override
	protected List<RedeemModel> doInBackground(
			Void... params) {
		return postResponse();
	}

	private List<RedeemModel> postResponse() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("doid", dealOrderid));

		try {
			InputStream inputstream = jsonParser.postResponse("http://api.example/d/"
					+ "appservices/apployaltycard.aspx?doid=" + dealOrderid
					+ "&action=redeem" + "&q=" + "1", nameValuePairs);
			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			posts = new ArrayList<RedeemModel>();

			try {
				posts = Arrays.asList(gson.fromJson(reader,
						RedeemModel[].class));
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
	protected void onPostExecute(List<RedeemModel> result) {
		// Hands over the posts field: null if the request failed, empty if only decoding failed,
		// otherwise the parsed array as a fixed-size list.
		delegate.onGetredeemdealsProcessFinish(posts, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onGetredeemdealsPreexecute();
	}
}
