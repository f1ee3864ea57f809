/*
 * Loads the feedback title list for one merchant on a background thread and reports it to a
 * listener. onPreExecute notifies delegate first. postResponse sends the merchant id both as a
 * pair and in the URL query, then parses the JSON array with Gson. onPostExecute passes
 * feedbackTitleList and errorMessage back on the UI thread.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.FeedbackTitleInterface;
import com.lorrerix.model.FeedbackTitleModel;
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
 * Loads FeedbackTitleModel items for one merchant from appstores.aspx and passes them to delegate,
 * which must be set before execute().
 */
public class FeedbackTitleAsyncTask extends AsyncTask<Void,Void,List<FeedbackTitleModel>>{

    private String merchantID;
    private String errorMessage;
    private List<FeedbackTitleModel> feedbackTitleList;
    private Jsonparse jsonParser = new Jsonparse();
    public FeedbackTitleInterface delegate;

    public FeedbackTitleAsyncTask(String merchantID) {
        this.merchantID = merchantID;
    }

    private List<FeedbackTitleModel> postResponse() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // A null merchantID goes into this pair as null but into the URL as the text "null", since
        // encodeQueryValue calls String.valueOf.
        postParameters.add(new BasicNameValuePair("mi", merchantID));
        try {
            InputStream inputStream = jsonParser.postResponse("http://service.example/d/appservices/appstores.aspx?mi=" + encodeQueryValue(merchantID),
                    postParameters);
            Reader responseReader = new InputStreamReader(inputStream);
            GsonBuilder gsonbuilder = new GsonBuilder();
            Gson parser = gsonbuilder.serializeNulls().create();

            // feedbackTitleList is empty during parsing; a Gson failure leaves it empty with null
            // returned, and a request failure leaves it null, with errorMessage set in both cases.
            feedbackTitleList = new ArrayList<FeedbackTitleModel>();
            try {
                // Arrays.asList gives a fixed-size list backed by the parsed array.
                feedbackTitleList = Arrays.asList(parser.fromJson(responseReader, FeedbackTitleModel[].class));
            } finally {
                inputStream.close();
            }
            return feedbackTitleList;
        } catch (Exception e) {
            errorMessage = new ExceptionHandler().exceptionMessage(e);
        }
        return null;
    }

    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected List<FeedbackTitleModel> doInBackground(Void... voids) {
        return postResponse();
    }

    @Override
    protected void onPostExecute(List<FeedbackTitleModel> feedbackTitleModels) {
        // Sends the field, not the feedbackTitleModels argument; after a parse failure that means
        // an empty list plus errorMessage.
        delegate.onFeedbackTitleProcessFinish(feedbackTitleList, errorMessage);
    } // onPostExecute

    @Override
    protected void onPreExecute() {
        delegate.onFeedbackTitlePreexecute();
    }// onPreExecute

}// FeedbackTitleAsyncTask ends
