/*
 * Calls the forgot-PIN service for a mobile number in the background and reduces its JSON array
 * reply to one result string for a LoginInterface delegate. postResponse reads the whole body line
 * by line and parses it with org.json. Any exception becomes errorMessage and gives a null result.
 * onLoginPINPreexecute fires before the request and onLoginPWDProcessFinish after it, receiving
 * the returned string directly.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.LoginInterface;
import com.lorrerix.parser.Jsonparse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUpdatePINAsyncTask extends AsyncTask<Void, Void, String> {
	private String errorMessage;
	public LoginInterface delegate;
	private Jsonparse jsonParser;
	private String mobilenum;

	public LoginUpdatePINAsyncTask(String mobileNumber) {
		jsonParser = new Jsonparse();

		this.mobilenum = mobileNumber;

	}

	@Override
	protected String doInBackground(Void... params) {
		return postResponse();
	}

	private String postResponse() {
		String finalresposne;
		JSONArray jsonarray;
		BufferedReader bReader;
		StringBuilder builder = new StringBuilder();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("mno", mobilenum));
		try {

			InputStream inputstream = jsonParser.postResponse("http://api.example/d/"
					+ "appservices/appforgotpwd.aspx?mno=" + mobilenum,
					nameValuePairs);
			bReader = new BufferedReader(new InputStreamReader(inputstream));

			String response;
			try {
				// readLine strips line breaks, so a multi-line body is joined into one string
				// before parsing. Closing the BufferedReader also closes the underlying stream.
				while ((response = bReader.readLine()) != null) {
					builder.append(response);
				}
			} finally {
				bReader.close();
			}
			finalresposne = builder.toString();
			jsonarray = new JSONArray(finalresposne);
			// keeps the "result" of the last entry
			String result = null;
			// For [{"result":"sent"},{"result":"ok"}] this returns "ok". An empty array returns
			// null, and an entry without the key yields an empty string from optString.
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject objects = jsonarray.getJSONObject(i);
				result = objects.optString("result");

			}
			return result;
		} catch (Exception localException) {
			this.errorMessage = new ExceptionHandler()
					.exceptionMessage(localException);
		}
		return null;

	}

	@Override
	protected void onPostExecute(String result) {
		delegate.onLoginPWDProcessFinish(result, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onLoginPINPreexecute();
	}
}
