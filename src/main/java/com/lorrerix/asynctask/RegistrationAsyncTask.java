/*
 * Registers a new user with name, email, mobile number, PIN and address, then hands the service's
 * parsed reply to a delegate. postResponse runs in the background and swaps spaces in the address
 * and names for "%20". It adds every value as a name-value pair and puts all values except the PIN
 * into the query through encode. The reply or an error message is left in the posts and
 * errorMessage fields, which onPostExecute passes to the delegate. The delegate must be assigned
 * before execute.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.RegisterInterface;
import com.lorrerix.model.RegisterModel;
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
 *RegistrationAsyncTask WS Call.
 *
 */

public class RegistrationAsyncTask extends AsyncTask<Void, Void, List<RegisterModel>> {
	private List<RegisterModel> posts;
	private String errorMessage;
	public RegisterInterface delegate;
	private String emailAddress_value;
	private String firstname_value;
	private String lastname_value;
	private String mobileNumber_value;
	private String pin_value;
	private String address_value = "";
	private Jsonparse jsonParser = new Jsonparse();

	public RegistrationAsyncTask(String firstname, String lastname, String emailAddress, String mobileNumber, String pin, String address) {
		firstname_value = firstname;
		lastname_value = lastname;
		emailAddress_value = emailAddress;
		mobileNumber_value = mobileNumber;
		pin_value = pin;
		address_value = address;
	}

	@Override
	protected List<RegisterModel> doInBackground(Void... params) {
		return postResponse();
	}

	private List<RegisterModel> postResponse() {
		//==========Replacing blank space with %20===========/
		if (address_value != null && address_value.contains(" "))
			address_value = address_value.replace(" ", "%20");
		// A first name "Ann Marie" becomes "Ann%20Marie" in the pair, while encode turns it back
		// so the query carries "Ann+Marie".
		if (firstname_value != null && firstname_value.contains(" "))
			firstname_value = firstname_value.replace(" ", "%20");
		if (lastname_value != null && lastname_value.contains(" "))
			lastname_value = lastname_value.replace(" ", "%20");
		// Email and mobile number keep any spaces they have, and the PIN appears only among these
		// pairs.
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("fn", firstname_value));
		post.add(new BasicNameValuePair("ln", lastname_value));
		post.add(new BasicNameValuePair("em", emailAddress_value));
		post.add(new BasicNameValuePair("mo", mobileNumber_value));
		post.add(new BasicNameValuePair("pin", pin_value));
		post.add(new BasicNameValuePair("add", address_value));
		try {
			// The query has no pin parameter and always ends with pc=0, which is not among the
			// pairs.
			InputStream inputstream = jsonParser.postResponse("http://service.example/d/appservices/appregister.aspx?em=" + encode(emailAddress_value) + "&mo=" + encode(mobileNumber_value)
					+ "&fn=" + encode(firstname_value) + "&ln=" + encode(lastname_value) + "&add=" + encode(address_value) + "&pc=0",
					post);

			Reader reader = new InputStreamReader(inputstream);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			posts = new ArrayList<RegisterModel>();
			try {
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

	/** The value for the query, URL-encoded; the "%20" put in for spaces above goes as a space. */
	private static String encode(String value) throws UnsupportedEncodingException {
		// A "%20" the user typed is also sent as a space, since it cannot be told apart from one
		// added above, and a null value is sent as the text "null".
		return URLEncoder.encode(String.valueOf(value).replace("%20", " "), "UTF-8");
	}

	@Override
	protected void onPostExecute(List<RegisterModel> result) {
		// Passes the posts field rather than result: null if the request failed before parsing, an
		// empty list if parsing threw.
		delegate.onRegisterFinish(posts, errorMessage);
	}

	@Override
	protected void onPreExecute() {
		delegate.onRegisterPreexecute();
	}

}
