/*
 * Fetches the address list on a background thread and reports it to a listener. getRespose reads
 * the response stream, parses it as a JSON array with Gson, and keeps the list in posts or a
 * message in errorMessage. onPostExecute then passes both fields to delegate on the UI thread,
 * after onPreExecute has notified it.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetAddressInterface;
import com.lorrerix.model.AddressModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads AddressModel items from applocation.aspx with a parameterless GET. delegate must be set
 * before execute().
 */
public class GetAddressAsyncTask extends AsyncTask<Void,Void,List<AddressModel>>{

    private List<AddressModel> posts;
    private Jsonparse jsonParser = new Jsonparse();
    private String errorMessage;
    public GetAddressInterface delegate;

    /* address service call*/
    private List<AddressModel> getRespose(String myurl) {
        try {
            InputStream inputStream = jsonParser.getResponse(myurl);
            // InputStreamReader without a charset argument decodes the reply with the platform
            // default charset.
            Reader responseReader = new InputStreamReader(inputStream);
            GsonBuilder gsonBul = new GsonBuilder();
            Gson parser = gsonBul.create();

            // posts starts empty, so a Gson failure leaves an empty list while null is returned; a
            // request failure leaves posts null.
            posts = new ArrayList<AddressModel>();
            try {
                posts = Arrays.asList(parser.fromJson(responseReader, AddressModel[].class));
            } finally {
                inputStream.close();
            }
            return posts;
        } catch (Exception e) {
            errorMessage = new ExceptionHandler().exceptionMessage(e);
        }
        return null;
    }

    @Override
    protected List<AddressModel> doInBackground(Void... voids) {
        return getRespose("http://service.example/d/appservices/applocation.aspx");
    }

    @Override
    protected void onPostExecute(List<AddressModel> addressModels) {
        // Passes the field, not addressModels, so the listener gets the empty list on a parse
        // failure and null on a request failure.
        delegate.onGetAddressProcessFinish(posts, errorMessage);
    }// onPostexecute

    @Override
    protected void onPreExecute() {
        delegate.onGetAddressDealsPreexecute();
    } // onPreExecute

}// GetAddressAsyncTask ends
