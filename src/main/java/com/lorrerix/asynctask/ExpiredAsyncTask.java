/*
 * Runs one deal-service request for a single deal order in the background and hands the reply to a
 * listener. onPreExecute notifies delegate on the UI thread, and doInBackground runs postResponse,
 * which records the parsed list in posts or a message in errorMessage. onPostExecute passes both
 * fields back on the UI thread.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetExpireddealsInterface;
import com.lorrerix.model.RedeemModel;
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
 * Sends action=rev with the given ed value for one deal order and passes the parsed RedeemModel
 * list to delegate.
 */
public class ExpiredAsyncTask extends AsyncTask<Void, Void, List<RedeemModel>> {

    private String errorMessage;
    private List<RedeemModel> posts;
    private Jsonparse jsonParser = new Jsonparse();
    public GetExpireddealsInterface delegate;
    private String dealorderid, dateval;

    public ExpiredAsyncTask(String dealOrderId, String extensionDate) {
        this.dealorderid = dealOrderId;
        this.dateval = extensionDate;
    }

    @Override
    protected List<RedeemModel> doInBackground(Void... voids) {
        return postResponse();
    }

    private List<RedeemModel> postResponse() {

        // Only doid is in this pair list; the ed value is sent only in the URL query.
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        params1.add(new BasicNameValuePair("doid", dealorderid));
        try {
            // Both values are UTF-8 form-encoded, so a value with spaces or slashes is escaped,
            // e.g. "a b/c" becomes "a+b%2Fc".
            InputStream inputStream = jsonParser.postResponse("http://service.example/d/appservices/appdealservice.aspx?doid=" + encodeQueryValue(dealorderid) + "&action=rev&ed="+ encodeQueryValue(dateval),
                    params1);
            Reader responsereader = new InputStreamReader(inputStream);
            GsonBuilder gsonbul = new GsonBuilder();
            Gson parser = gsonbul.create();

            // posts is empty during parsing; a Gson failure leaves it empty while null is
            // returned, and a request failure leaves it null, with errorMessage set in both cases.
            posts = new ArrayList<RedeemModel>();
            try {
                // The parsed array is wrapped by Arrays.asList into a fixed-size list backed by
                // that array.
                posts = Arrays.asList(parser.fromJson(responsereader, RedeemModel[].class));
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
    protected void onPostExecute(List<RedeemModel> redeemModels) {
        // Uses the posts field rather than redeemModels. delegate must be set before execute().
        delegate.onGetexpireddealsProcessFinish(posts, errorMessage);
    }

    @Override
    protected void onPreExecute() {
        delegate.onGetexpireddealsPreexecute();
    }// onPreExecute
}// ExpiredAsyncTask class ends
