/*
 * Requests a deal for a customer from the deal service in the background, with st=1, and returns
 * the reply to a GetreservedealsInterface delegate as ReservedealModel objects. The constructor's
 * third argument chooses the pt value. postResponse builds the URL from it, posts ci and decodes
 * the JSON array. The built URL is kept in the url field, which stays null until postResponse
 * runs.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetreservedealsInterface;
import com.lorrerix.model.ReservedealModel;
import com.lorrerix.parser.Jsonparse;
import com.lorrerix.utils.Trace;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostScanreservedealsAsynctask extends
		AsyncTask<Void, Void, List<ReservedealModel>> {

	private String errorMessage;
	public GetreservedealsInterface delegate;
	private Jsonparse jsonParser;
	private List<ReservedealModel> posts;
	private String cid = "";
	private String dealid = "";
	private String url = null;
	private String comparetxt = "";

	public PostScanreservedealsAsynctask(String cus_id, String deal_Id,
			String comptxt) {
		jsonParser = new Jsonparse();
		this.cid = cus_id;
		this.dealid = deal_Id;

		this.comparetxt = comptxt;
	}

	@Override
	protected List<ReservedealModel> doInBackground(Void... params) {
		return postResponse();
	}

	private List<ReservedealModel> postResponse() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("ci", cid));
		try {
			// pt=1 for promotions, pt=2 for everything else
			if (this.comparetxt != null && this.comparetxt.length() > 0
					&& this.comparetxt.equalsIgnoreCase("promotion")) {
				// Example: "Promotion" or "PROMOTION" selects pt=1 here, while null, "" or
				// "campaign" fall to the else branch with pt=2. The null check runs first, so a
				// null argument never reaches equalsIgnoreCase.
				url = "http://api.example/d/" + "appservices/appdealservice.aspx?di="
						+ dealid + "&ci=" + cid + "&st=" + "1&pt=" + "1";
				Trace.d("TESTTTS", "Testttttt promotion" + url);
			} else {
				url = "http://api.example/d/" + "appservices/appdealservice.aspx?di="
						+ dealid + "&ci=" + cid + "&st=" + "1&pt=" + "2";
				Trace.d("TESTTTS", "Testttttt Compaign" + url);
			}
			InputStream inputstream = jsonParser.postResponse(url, nameValuePairs);

			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			posts = new ArrayList<ReservedealModel>();

			try {
				// A decoding failure leaves posts as the empty list assigned above, and
				// onPostExecute still passes that list on with the error message.
				posts = Arrays.asList(gson.fromJson(reader, ReservedealModel[].class));
			} finally {
				inputstream.close();
			}


			return posts;
		} catch (Exception localException) {
			this.errorMessage = new ExceptionHandler().exceptionMessage(localException);

		}
		return null;

	}

	@Override
	protected void onPostExecute(List<ReservedealModel> result) {
		delegate.onGetreservedealsProcessFinish(posts, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onGetreservedealsPreexecute();
	}

}
