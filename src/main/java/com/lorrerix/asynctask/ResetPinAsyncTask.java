/*
 * Asks the service to change a user's PIN from the old value to a new one and returns its parsed
 * reply to a delegate. The mobile number, old PIN and new PIN go as name-value pairs, and only the
 * mobile number is repeated in the query. The reply is parsed as RegisterModel records. The list
 * or an error message is stored in fields that onPostExecute hands to the delegate, which must be
 * set before execute.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.ResetInterface;
import com.lorrerix.model.RegisterModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ResetPinAsyncTask WS Call.
 *
 */
public class ResetPinAsyncTask extends AsyncTask<Void, Void, List<RegisterModel>> {
	private List<RegisterModel> posts;
	private String errorMessage;
	public ResetInterface delegate;
	private String mobileNumber_value;
	private String oldpin_value;
	private String newpin_value;
	private Jsonparse jsonParser = new Jsonparse();

	public ResetPinAsyncTask(String mobileNumber, String oldpin, String pin) {
		mobileNumber_value = mobileNumber;
		oldpin_value = oldpin;
		newpin_value = pin;
	}

	@Override
	protected List<RegisterModel> doInBackground(Void... params) {
		return postResponse();
	}

	/**
	 * postResponse Method.
	 */
	private List<RegisterModel> postResponse() {

		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("mno", mobileNumber_value));
		post.add(new BasicNameValuePair("opin", oldpin_value));
		post.add(new BasicNameValuePair("npin", newpin_value));
		try {
			// URLEncoder.encode is called directly here, so a null mobile number throws inside the
			// try and ends up as errorMessage instead of being sent.
			InputStream inputstream = jsonParser.postResponse(
					"http://service.example/d/appservices/appresetpin.aspx?mno=" + URLEncoder.encode(mobileNumber_value, "UTF-8"), post);

			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			posts = new ArrayList<RegisterModel>();
			try {
				// Arrays.asList gives a fixed-size list backed by the parsed array, so the
				// delegate cannot add or remove entries.
				posts = Arrays.asList(gson.fromJson(reader, RegisterModel[].class));
			} finally {
				inputstream.close();
			}
			return posts;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}

	}

	/************** onPostExecute ***************/
	@Override
	protected void onPostExecute(List<RegisterModel> result) {
		// Passes the posts field, not result: null if the request failed before parsing, an empty
		// list if parsing threw.
		delegate.onResetPinFinish(posts, errorMessage);
	}

	/************** onPreExecute ***************/
	@Override
	protected void onPreExecute() {
		delegate.onResetPinPreexecute();
	}

}
