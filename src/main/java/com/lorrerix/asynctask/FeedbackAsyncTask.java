/*
 * Submits one feedback entry for a store on a background thread and reports the server's reply to
 * a listener. postResponse first rewrites the spaces in the four text fields as "%20". It then
 * sends them with a fixed MId and the store id, both as pairs and in the URL query, and parses the
 * reply as a single FeedbackModel. The result lands in feedbackList or errorMessage, and
 * onPostExecute hands both fields to delegate after onPreExecute has notified it; delegate must be
 * set before execute(), since both callbacks call it directly.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.FeedbackInterface;
import com.lorrerix.model.FeedbackModel;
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
 * Submits one feedback entry for a merchant store and hands the server's reply to delegate as a
 * one-item list.
 */
public class FeedbackAsyncTask extends AsyncTask<Void,Void,List<FeedbackModel>> {

    private String storeid;
    private String name;
    private String email;
    private String title;
    private String message;
    private String errorMessage;
    private List<FeedbackModel> feedbackList;
    private Jsonparse jsonParser = new Jsonparse();
    public FeedbackInterface delegate;

    public FeedbackAsyncTask(String merchantStoreId, String nametxtString, String mailtxtString, String feedbackspinnerText, String messagetxtString) {
        this.name = nametxtString;
        this.email = mailtxtString;
        this.title = feedbackspinnerText;
        this.message = messagetxtString;
        this.storeid = merchantStoreId;
    }

    /* sending feedback service call performs in doInBackground() */
    private List<FeedbackModel> postResponse(){

        // The fields themselves are changed, so the pair list below carries "%20" in place of
        // spaces, e.g. a title "Late delivery" is sent there as "Late%20delivery".
        if (name != null && name.contains(" ")) {
            name = name.replace(" ", "%20");
        }
        if (email != null && email.contains(" ")) {
            email = email.replace(" ", "%20");
        }
        if (title != null && title.contains(" ")) {
            title = title.replace(" ", "%20");
        }
        if (message != null && message.contains(" ")) {
            message = message.replace(" ", "%20");
        }

        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("MId", "2687"));
        postParameters.add(new BasicNameValuePair("MsId", storeid));
        postParameters.add(new BasicNameValuePair("Name", name));
        postParameters.add(new BasicNameValuePair("Email", email));
        postParameters.add(new BasicNameValuePair("FeedbackTitle", title));
        postParameters.add(new BasicNameValuePair("FeedbackMsg", message));
        try {
            // encodeQueryValue turns each "%20" back into a space before encoding, so the query
            // gets "%20" once and not "%2520".
            InputStream inputStream = jsonParser.postResponse("http://service.example/d/appservices/appmerchantstoreFeedback.aspx?MId=2687&MsId=" + encodeQueryValue(storeid) + "&Name=" + encodeQueryValue(name) + "&Email=" + encodeQueryValue(email) + "&FeedbackTitle=" + encodeQueryValue(title) + "&FeedbackMsg=" + encodeQueryValue(message),
                    postParameters);
            Reader responseReader = new InputStreamReader(inputStream);
            GsonBuilder gsonbuilder = new GsonBuilder();
            Gson parser = gsonbuilder.serializeNulls().create();

            // If parsing fails, feedbackList stays this empty list and null is returned; if the
            // request fails first, it stays null.
            feedbackList = new ArrayList<FeedbackModel>();
            try {
                // fromJson reads one object here, not an array, and Arrays.asList wraps it in a
                // fixed-size one-item list.
                feedbackList = Arrays.asList(parser.fromJson(responseReader, FeedbackModel.class));
            } finally {
                inputStream.close();
            }
            return feedbackList;
        } catch (Exception e) {
            errorMessage = new ExceptionHandler().exceptionMessage(e);
        }
        return null;
    }

    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        // Example: "Late%20delivery" becomes "Late delivery", URLEncoder gives "Late+delivery",
        // and the last replace yields "Late%20delivery". A literal "+" typed by the user is
        // encoded as "%2B" first, so the final replace never touches it. A null value is encoded
        // as "null".
        return URLEncoder.encode(String.valueOf(value).replace("%20", " "), "UTF-8").replace("+", "%20");
    }

    @Override
    protected List<FeedbackModel> doInBackground(Void... voids) {
        return postResponse();
    }

    @Override
    protected void onPostExecute(List<FeedbackModel> feedbackModels) {
        delegate.onFeedbackProcessFinish(feedbackList, errorMessage);
    }

    @Override
    protected void onPreExecute() {
        delegate.onFeedbackPreexecute();
    }// onPreExecute
}// FeedbackAsyncTask class ends
