/*
 * Fetches a customer's profile in the background and hands the decoded MyprofileModel list to a
 * MyprofileInterface delegate. The customer id is sent as ci both in the body and in the query of
 * appprofile.aspx, the endpoint that the subscription tasks call with extra parameters. Gson reads
 * the stream, and a finally block closes it.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.MyprofileInterface;
import com.lorrerix.model.MyprofileModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyProfileAsyncTask extends
		AsyncTask<Void, Void, List<MyprofileModel>> {

	private String errorMessage;
	public MyprofileInterface delegate;
	private Jsonparse jsonParser;
	private String cid = "";
	private List<MyprofileModel> list;

	public MyProfileAsyncTask(String cid) {

		jsonParser = new Jsonparse();
		this.cid = cid;

	}

	@Override
	protected List<MyprofileModel> doInBackground(
			Void... params) {
		return postResponse();
	}

	private List<MyprofileModel> postResponse() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("ci", cid));

		try {
			InputStream inputstream = jsonParser.postResponse("http://api.example/d/"
					+ "appservices/appprofile.aspx?ci=" + cid, nameValuePairs);

			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			list = new ArrayList<MyprofileModel>();

			try {
				list = Arrays.asList(gson.fromJson(reader,
						MyprofileModel[].class));
			} finally {
				inputstream.close();
			}

			// On success this is a fixed-size list backed by the parsed array, so callers cannot
			// add to it.
			return this.list;
		} catch (Exception localException) {
			this.errorMessage = new ExceptionHandler()
					.exceptionMessage(localException);

		}
		return null;

	}

	@Override
	protected void onPostExecute(List<MyprofileModel> result) {

		// errorMessage stays null unless postResponse caught an exception, so the delegate can
		// tell a failure from an empty reply by checking it.
		delegate.ongetProfileProcessFinish(list, this.errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.ongetProfilePreexecute();
	}
}
