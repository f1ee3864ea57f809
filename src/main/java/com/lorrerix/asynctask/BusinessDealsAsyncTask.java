/*
 * Fetches the deals of one merchant on a background thread and reports them to a listener. The
 * constructor stores the merchant id, onPreExecute notifies delegate on the UI thread, and
 * doInBackground calls getResponce. getResponce posts the id, parses the JSON array with Gson, and
 * records either the list in posts or a message in errorMessage. onPostExecute then hands posts
 * and errorMessage back to delegate, so these fields carry the outcome from the worker thread to
 * the UI thread and each instance serves one run.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetBusinessDealsInterface;
import com.lorrerix.model.BusinessDealsModel;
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
 * Loads BusinessDealsModel items for one merchant off the UI thread and hands them to delegate. delegate
 * must be set before execute(), because both callbacks call it without a check.
 */
public class BusinessDealsAsyncTask extends AsyncTask<Void,Void,List<BusinessDealsModel>>{

    private String errorMessage;
    private Jsonparse jsonParser = new Jsonparse();
    private List<BusinessDealsModel> posts;
    private String merchantid = "";
    public GetBusinessDealsInterface delegate;

    InputStream is;

    public BusinessDealsAsyncTask(String mid) {

        this.merchantid = mid;
    } // BusinessDealsAsyncTask
    /* get business deals service call*/
    private List<BusinessDealsModel> getResponce() {

        // The merchant id goes both into this pair list and into the URL query; "" + merchantid
        // turns a null id into the text "null".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mi", "" + merchantid));

        try {
            InputStream inputStream = jsonParser.postResponse("http://service.example/d/appservices/appfindbusiness.aspx?mi=" + encodeQueryValue(merchantid),
                    params);
            Reader responseReader = new InputStreamReader(inputStream);
            GsonBuilder gsonbul = new GsonBuilder();
            Gson parser = gsonbul.create();

            // posts is empty before parsing, so if Gson fails it stays an empty list while null is
            // returned; if the request itself fails, posts stays null.
            posts = new ArrayList<BusinessDealsModel>();
            try {
                // Arrays.asList wraps the parsed array in a fixed-size list, so callers can't add
                // or remove items.
                posts = Arrays.asList(parser.fromJson(responseReader,
                        BusinessDealsModel[].class));
            } finally {
                inputStream.close();
            }
            return posts;
        } catch (Exception e) {
            errorMessage = new ExceptionHandler().exceptionMessage(e);

        }
        return null;
    }

    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected List<BusinessDealsModel> doInBackground(Void... voids) {

        return getResponce();
    }

    @Override
    protected void onPostExecute(List<BusinessDealsModel> businessDealsModelList) {

        delegate.onGetBusinessDealsProcessFinish(posts, errorMessage);
    } // onPostExecute

    @Override
    protected void onPreExecute() {
        delegate.onGetBusinessDealsPreexecute();
    }// onPreExecute
}// BusinessDealsAsyncTask ends
