/*
 * Sends a customer's three subscription choices to the profile service on a background thread and
 * reports the parsed reply to a listener. The constructor turns each boolean into 0 or 1.
 * postResponse builds the request from those numbers and the two ids, parses the JSON array with
 * Gson, and stores the list in posts or a message in errorMessage. onPreExecute notifies delegate
 * before the background work starts, and onPostExecute hands both fields to delegate on the UI
 * thread.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.CustomerSubscriptionsInterface;
import com.lorrerix.model.UpdateSubscribeModel;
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
 * Posts a customer's SMS, push and email subscription flags and gives the parsed reply to delegate,
 * which must be set before execute().
 */
public class CustomerSubscriptionsAsyncTask extends AsyncTask<Void,Void,List<UpdateSubscribeModel>> {

    private boolean sms_boolvalue, push_boolvalue, email_boolvalue;
    private String customersubscriptionId_value, customerId_value;
    private String errorMessage;
    private List<UpdateSubscribeModel> posts;
    private Jsonparse jsonParser = new Jsonparse();
    /**
     * Numeric forms of the three flags, 1 for true and 0 for false, as the request sends them.
     */
    private int sms_value, push_value, email_value;

    public CustomerSubscriptionsInterface delegate;

    public CustomerSubscriptionsAsyncTask(boolean sms, boolean push_boolvalue, boolean email_boolvalue, String customersubscriptionId_value, String customerId_value) {

        this.sms_boolvalue = sms;
        this.push_boolvalue = push_boolvalue;
        this.email_boolvalue = email_boolvalue;

        // Example: sms true, push false, email true gives sm=1, pu=0, em=1 in the request.
        if (this.sms_boolvalue)
            this.sms_value = 1;
        else
            this.sms_value = 0;

        if (this.push_boolvalue)
            this.push_value = 1;
        else
            this.push_value = 0;

        if (this.email_boolvalue)
            this.email_value = 1;
        else
            this.email_value = 0;

        this.customersubscriptionId_value = customersubscriptionId_value;
        this.customerId_value = customerId_value;
    }// CustomerSubscriptionsAsyncTask ends


    /* customer subscriptions service call*/
    private List<UpdateSubscribeModel> postResponse() {
        // The same five values go into this pair list and into the URL query; the ids are
        // URL-encoded there, while em, sm and pu are plain digits that need no encoding.
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        params1.add(new BasicNameValuePair("ci", customerId_value));
        params1.add(new BasicNameValuePair("csid", customersubscriptionId_value));
        params1.add(new BasicNameValuePair("em", "" + email_value));
        params1.add(new BasicNameValuePair("sm", "" + sms_value));
        params1.add(new BasicNameValuePair("pu", "" + push_value));
        try {
            // A null id is sent as the text "null", because encodeQueryValue calls String.valueOf
            // before encoding.
            InputStream inputStream = jsonParser.postResponse("http://service.example/d/appservices/appprofile.aspx?ci=" + encodeQueryValue(customerId_value) + "&csid=" + encodeQueryValue(customersubscriptionId_value) + "&em=" + email_value + "&sm=" + sms_value + "&pu=" + push_value,
                    params1);

            Reader responsereader = new InputStreamReader(inputStream);
            GsonBuilder gsonbul = new GsonBuilder();
            Gson parser = gsonbul.create();

            // On a parse failure posts keeps this empty list and null is returned; on a request
            // failure posts stays null. onPostExecute sends posts either way, with errorMessage
            // set.
            posts = new ArrayList<UpdateSubscribeModel>();
            try {
                posts = Arrays.asList(parser.fromJson(responsereader,
                        UpdateSubscribeModel[].class));
            } finally {
                inputStream.close();
            }
            return posts;

        } catch (Exception e) {

            errorMessage = new ExceptionHandler().exceptionMessage(e);
        }
        return null;
    }

    /**
     * Encodes with UTF-8 form rules: a space becomes "+" and "&" becomes "%26", so an id like "a
     * b&c" is sent as "a+b%26c".
     */
    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected List<UpdateSubscribeModel> doInBackground(Void... voids) {
        return postResponse();
    }

    @Override
    protected void onPostExecute(List<UpdateSubscribeModel> updateSubscribeModels) {
        delegate.onCustomerSubscriptionsFinish(posts, errorMessage);
    } // onPostExecute

    @Override
    protected void onPreExecute() {
        delegate.onCustomerSubscriptionsPreexecute();

    }// onPreExecute
}// CustomerSubscriptionsAsyncTask ends
