/*
 * Sends a refer-a-friend request for a deal, carrying the customer id, the friend's mobile number
 * and names, the deal id and the mid value, and gives the parsed reply to a delegate. postResponse
 * runs in the background and removes spaces from the names. It then passes the values both as
 * name-value pairs and in the query, and stores the reply or an error message in fields.
 * onPreExecute and onPostExecute call the delegate without a null check, so it must be set before
 * execute.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.ReferFriendInterface;
import com.lorrerix.model.ReferfrndModel;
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

/**
 * ReferFriendAsyncTask WS Call.
 *
 */

public class ReferFriendAsyncTask extends AsyncTask<Void, Void, List<ReferfrndModel>> {
	private List<ReferfrndModel> posts;
	private String errorMessage;
	public ReferFriendInterface delegate;
	private String mid;
	private String cid;
	private String dealid;
	private String fname;
	private String lname;
	private String message;
	private String mno = "";
	private Jsonparse jsonParser = new Jsonparse();

	public ReferFriendAsyncTask(String cid, String m_number, String firstname, String lastname, String dealid, String mid) {
		this.mid = mid;
		this.cid = cid;
		this.dealid = dealid;
		fname = firstname;
		lname = lastname;
		message = "";
		mno = m_number;
	}

	@Override
	protected List<ReferfrndModel> doInBackground(Void... params) {
		return postResponse();
	}

	/************ Reference Friend Web Service Call ************/

	private List<ReferfrndModel> postResponse() {
		//==========Removing blank spaces===========/
		if (fname != null && fname.contains(" "))
			fname = fname.replace(" ", "");
		// Like the first name, a last name such as "Van Dyke" becomes "VanDyke"; a null name is
		// left null.
		if (lname != null && lname.contains(" "))
			lname = lname.replace(" ", "");
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("ci", cid));
		// The number is prefixed with "04" here and in the query, so "123456" is sent as
		// "04123456".
		post.add(new BasicNameValuePair("mno", "04" + mno));
		post.add(new BasicNameValuePair("fn", fname));
		post.add(new BasicNameValuePair("ln", lname));
		// The message and em pairs are always empty and pt is always "1"; the message field set in
		// the constructor does not reach the request.
		post.add(new BasicNameValuePair("message", ""));
		post.add(new BasicNameValuePair("di", dealid));
		post.add(new BasicNameValuePair("pt", "1"));
		post.add(new BasicNameValuePair("mi", mid));
		post.add(new BasicNameValuePair("em", ""));
		try {
			InputStream inputstream = jsonParser.postResponse("http://service.example/d/appservices/appreferafriend.aspx?ci=" + encode(cid)
					+ "&mno=" + "04" + encode(mno) + "&fn=" + encode(fname) + "&ln=" + encode(lname)
					+ "&message=" + "&em=" + "&di=" + encode(dealid) + "&pt=1"
					+ "&mi=" + encode(mid), post);

			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			posts = new ArrayList<ReferfrndModel>();
			try {
				// The reply is read as one object, not an array, so the list always holds exactly
				// one element: whatever Gson returned.
				posts = Arrays.asList(gson.fromJson(reader, ReferfrndModel.class));
			} finally {
				inputstream.close();
			}
			return posts;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		// String.valueOf turns a null value into the text "null", so a missing id appears in the
		// query as "null" instead of throwing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	@Override
	protected void onPostExecute(List<ReferfrndModel> result) {
		// Passes the posts field, not result: null if the request failed before parsing, empty if
		// parsing threw.
		delegate.onReferFriendProcessFinish(posts, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onReferFriendPreexecute();
	}

}
