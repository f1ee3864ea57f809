/*
 * Fetches the business list on a background thread with a GET and reports it to a listener.
 * onPreExecute notifies delegate on the UI thread, doInBackground calls getRespose with a fixed
 * URL, and onPostExecute passes posts and errorMessage back.
 */
package com.lorrerix.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.FindBusinessInterface;
import com.lorrerix.model.BusinessModel;
import com.lorrerix.parser.Jsonparse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the business list with a plain GET and hands it to delegate, which must be set before
 * execute().
 */
public class FindBusinessAsyncTask extends AsyncTask<Void,Void,List<BusinessModel>> {

    private List<BusinessModel> posts;
    private String errorMessage;
    private Jsonparse jsonParser = new Jsonparse();
    public FindBusinessInterface delegate;

    /* business list service call*/
    private List<BusinessModel> getRespose(String myurl) {
        try {
            // The stream is closed in the finally below even when Gson throws while reading it.
            InputStream inputStream = jsonParser.getResponse(myurl);
            Reader responseReader = new InputStreamReader(inputStream);
            GsonBuilder gsonBul = new GsonBuilder();
            Gson parser = gsonBul.create();

            // On a parse failure posts stays this empty list while null is returned; on a request
            // failure it stays null. The listener always receives the field, never the return
            // value.
            posts = new ArrayList<BusinessModel>();
            try {
                posts = Arrays.asList(parser.fromJson(responseReader, BusinessModel[].class));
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
    protected List<BusinessModel> doInBackground(Void... voids) {
        // The URL ends in "?" with no parameters, so the request carries no query values.
        return getRespose("http://service.example/d/appservices/appfindbusiness.aspx?");
    }

    @Override
    protected void onPostExecute(List<BusinessModel> businessModels) {

        delegate.onFindBusinessProcessFinish(posts, errorMessage);
    } // onPostexecute

    @Override
    protected void onPreExecute() {

    delegate.onFindBusinessPreexecute();
    }// onPreExecute
}// FindBusinessAsyncTask ends
