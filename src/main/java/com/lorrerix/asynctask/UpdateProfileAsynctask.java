/*
 * Saves an edited user profile and hands the service's parsed reply to a delegate. The profile
 * covers email, customer id, names, PIN, the uid and mid values, dp, address, sp, birth month and
 * year, and gender. postResponse runs in the background and stores the reply list in list and any
 * failure text in errorMessage. onPostExecute reads those two fields. The delegate is called from
 * onPreExecute and onPostExecute without a null check, so it must be set before execute.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.UpdateProfileInterface;
import com.lorrerix.model.MyprofileModel;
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
 * UpdateProfileAsynctask WS Call.
 *
 */
public class UpdateProfileAsynctask extends AsyncTask<Void, Void, List<MyprofileModel>> {
	/**
	 * Holds the parsed reply; null if the request fails, an empty list if parsing fails, since it
	 * is reset just before parsing.
	 */
	private List<MyprofileModel> list;
	private String mCid;
	private String mAddress;
	private String mDp;
	private String mEmail;
	private String mFname;
	private String errorMessage;
	private String mLname;
	private String mUid;
	private String mMid;
	private String mPin;
	private String mSp;
	private String birthyear;
	private String birthmon;
	private String mgender = "";
	public UpdateProfileInterface delegate;
	private Jsonparse jsonParser = new Jsonparse();

	public UpdateProfileAsynctask(String email, String customerId, String fname, String lname, String pin, String uid, String mid, String dp, String address,
			String sp, String bmonth, String byear, String gender) {
		mEmail = email;
		mCid = customerId;
		mFname = fname;
		mLname = lname;
		mPin = pin;
		mUid = uid;
		mMid = mid;
		mDp = dp;
		mAddress = address;
		mSp = sp;
		birthmon = bmonth;
		birthyear = byear;
		mgender = gender;

	}

	@Override
	protected List<MyprofileModel> doInBackground(Void... params) {
		return postResponse();
	}

	private List<MyprofileModel> postResponse() {

		//==========Replacing blank space with %20===========/
		if (mEmail != null && mEmail.contains(" "))
			mEmail = mEmail.replace(" ", "%20");
		// Only email, PIN and address get the "%20" swap; names and other fields keep raw spaces,
		// which encode sends as "+".
		if (mPin != null && mPin.contains(" "))
			mPin = mPin.replace(" ", "%20");
		if (mAddress != null && mAddress.contains(" "))
			mAddress = mAddress.replace(" ", "%20");
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("em", mEmail));
		post.add(new BasicNameValuePair("cid", mCid));
		post.add(new BasicNameValuePair("fn", mFname));
		post.add(new BasicNameValuePair("ln", mLname));
		// The PIN goes out only as the pw pair; the query has no pw but adds action=update, which
		// is not among the pairs.
		post.add(new BasicNameValuePair("pw", mPin));
		post.add(new BasicNameValuePair("ugid", mUid));
		post.add(new BasicNameValuePair("mid", mMid));
		post.add(new BasicNameValuePair("dp", mDp));
		post.add(new BasicNameValuePair("add", mAddress));
		post.add(new BasicNameValuePair("sp", mSp));
		post.add(new BasicNameValuePair("mon", birthmon));
		post.add(new BasicNameValuePair("ye", birthyear));
		post.add(new BasicNameValuePair("g", mgender));

		try {

			// An address "1 Main St" is "1%20Main%20St" in the add pair but, after encode,
			// "1+Main+St" in the query.
			InputStream inputstream = jsonParser.postResponse("http://service.example/d/appservices/appeditprofile.aspx?em=" + encode(mEmail) + "&cid=" + encode(mCid) + "&fn=" + encode(mFname)
					+ "&ln=" + encode(mLname) + "&action=update" + "&ugid=" + encode(mUid) + "&mid=" + encode(mMid) + "&dp=" + encode(mDp)
					+ "&add=" + encode(mAddress) + "&sp=" + encode(mSp) + "&mon=" + encode(birthmon) + "&ye=" + encode(birthyear) + "&g=" + encode(mgender), post);
			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			list = new ArrayList<MyprofileModel>();
			try {
				list = Arrays.asList(gson.fromJson(reader, MyprofileModel[].class));
			} finally {
				inputstream.close();
			}
			return list;
		} catch (Exception e) {
			errorMessage = new ExceptionHandler().exceptionMessage(e);
			return null;
		}

	}

	/** The value for the query, URL-encoded; the "%20" put in for spaces above goes as a space. */
	private static String encode(String value) throws UnsupportedEncodingException {
		// A null field, such as a missing gender, appears in the query as the text "null".
		return URLEncoder.encode(String.valueOf(value).replace("%20", " "), "UTF-8");
	}

	/**************** onPostExecute *******************/
	@Override
	protected void onPostExecute(List<MyprofileModel> result) {
		// Passes the list field, not result, together with errorMessage; on success both refer to
		// the same list.
		delegate.onupdateProfileProcessFinish(list, errorMessage);
	}

	/**************** onPreExecute *******************/
	@Override
	protected void onPreExecute() {
		delegate.onupdateProfilePreexecute();
	}

}
