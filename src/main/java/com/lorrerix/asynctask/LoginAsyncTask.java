/*
 * Checks a mobile number and PIN against the login service off the UI thread and reports the
 * outcome to a LoginInterface delegate. Both values go in the form body, while only the number is
 * repeated in the query string. The reply is decoded as one LoginModel, and onPostExecute passes
 * loginlist along with any errorMessage captured from an exception.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.LoginInterface;
import com.lorrerix.model.LoginModel;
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

public class LoginAsyncTask extends AsyncTask<Void, Void, List<LoginModel>> {

	private String errorMessage;
	public LoginInterface delegate;
	private Jsonparse jsonParser;
	private List<LoginModel> loginlist;
	private String mobilenum;
	private String pin="";

	public LoginAsyncTask(String mobileNumber, String pin) {
		jsonParser = new Jsonparse();

		this.mobilenum = mobileNumber;
		this.pin = pin;
	}

	@Override
	protected List<LoginModel> doInBackground(Void... params) {
		return postResponse();
	}

	private List<LoginModel> postResponse() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mno", mobilenum));
		nameValuePairs.add(new BasicNameValuePair("pin", pin));

		try {
			// The number is URL-encoded as UTF-8 in the query, so a leading plus sign, as in
			// +441234, becomes %2B441234 instead of being read as a space.
			InputStream inputstream = jsonParser.postResponse("http://api.example/d/"
					+ "appservices/applogin.aspx?mno=" + URLEncoder.encode(mobilenum, "UTF-8"),
					nameValuePairs);
			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.serializeNulls().create();

			loginlist = new ArrayList<LoginModel>();

			// the service answers with a single object, wrapped here into a list
			try {
				loginlist = Arrays.asList(gson.fromJson(reader, LoginModel.class));
			} finally {
				inputstream.close();
			}

			return loginlist;
		} catch (Exception localException) {
			this.errorMessage = new ExceptionHandler()
					.exceptionMessage(localException);
		}
		return null;

	}

	@Override
	protected void onPostExecute(List<LoginModel> result) {
		// Holds a one-element list on success. It is null if the request failed before loginlist
		// was assigned, and empty if only decoding failed.
		delegate.onLoginProcessFinish(loginlist, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onLoginPreexecute();
	}
}
