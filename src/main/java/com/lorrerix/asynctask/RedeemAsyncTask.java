/*
 * Asks the deal service to redeem a quantity of one deal and hands the parsed reply to a delegate.
 * The caller sets delegate and then executes the task. onPreExecute tells the delegate the call is
 * starting, doInBackground runs postResponse off the main thread, and onPostExecute reports the
 * result. postResponse leaves its outcome in the posts and errorMessage fields, and only those two
 * fields reach the delegate.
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

/**
 * RedeemAsyncTask WS Call.
 *
 */

public class RedeemAsyncTask extends AsyncTask<Void, Void, List<RedeemModel>> {
	/**
	 * Set by postResponse and read by onPostExecute; it stays null if the call throws before
	 * parsing starts.
	 */
	private List<RedeemModel> posts;
	private String errorMessage;
	public GetRedeemdealsInterface delegate;
	private String dealid;
	private String selectedqty;

	private Jsonparse jsonParser = new Jsonparse();

	public RedeemAsyncTask(String doid, String selectedqty) {
		this.dealid = doid;
		this.selectedqty = selectedqty;

	}

	@Override
	protected List<RedeemModel> doInBackground(Void... params) {
		return postResponse();
	}

	private List<RedeemModel> postResponse() {

		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("doid", dealid));
		try {
			// The deal id goes both as the doid pair and in the query, while the quantity is only
			// in the query and is concatenated without URL encoding.
			InputStream inputstream = jsonParser
					.postResponse(
							"http://service.example/d/appservices/appdealservice.aspx?doid=" + dealid + "&action=redeem"
									+ "&q=" + selectedqty, post);

			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			posts = new ArrayList<RedeemModel>();
			try {
				posts = Arrays.asList(gson.fromJson(reader, RedeemModel[].class));
			} finally {
				inputstream.close();
			}
			return posts;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}

	}

	@Override
	protected void onPostExecute(List<RedeemModel> result) {
		// Passes the posts field rather than result, so after a parse failure the delegate gets
		// the empty list made before parsing, together with errorMessage.
		delegate.onGetredeemdealsProcessFinish(posts, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onGetredeemdealsPreexecute();
	}

}
