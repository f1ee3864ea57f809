/*
 * Runs one QR-service lookup in the background and reports the result to a listener. The
 * constructor stores the mt and id values along with the calling Activity. getResponce builds the
 * URL, posts the same values as pairs, parses the JSON array with Gson, and records the list in
 * posts or a message in errorMessage. onPreExecute and onPostExecute both call delegate on the UI
 * thread.
 */
package com.lorrerix.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetBarcodeCompaginDealsInterface;
import com.lorrerix.model.BarcodeCompaginDealsModel;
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
 * Queries QRServices.aspx by mt and id and passes the parsed BarcodeCompaginDealsModel list to
 * delegate.
 */
public class GetBarcodeCompaginDealsAsyncTask extends AsyncTask<Void,Void,List<BarcodeCompaginDealsModel>>{

    private String errorMessage;
    private List<BarcodeCompaginDealsModel> posts;
    private Jsonparse jsonParser = new Jsonparse();
    private Context con;
    private String id = "";
    private String promote;
    InputStream is;
    /**
     * Holds the last request URL built by getResponce; it is visible within the package.
     */
    String url = "";
    public GetBarcodeCompaginDealsInterface delegate;

    public GetBarcodeCompaginDealsAsyncTask(Activity mContext, String promote, String id) {
        this.con = mContext;
        this.promote = promote;
        this.id = id;
    }

    /* getting response from dealid */
    private List<BarcodeCompaginDealsModel> getResponce() {
        // "" + promote turns a null into the text "null", matching what encodeQueryValue puts in
        // the URL for the same value.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mt", "" + promote));
        params.add(new BasicNameValuePair("id", "" + id));
        try {

            // Example: promote "a b" and id "7&8" give mt=a+b&id=7%268, because encodeQueryValue
            // uses UTF-8 form encoding.
            url = "http://service.example/d/appservices/QRServices.aspx?mt=" + encodeQueryValue(promote) + "&id=" + encodeQueryValue(id);
            InputStream inputStream = jsonParser.postResponse(url, params);
            Reader responseReader = new InputStreamReader(inputStream);
            GsonBuilder gsonbul = new GsonBuilder();
            Gson parser = gsonbul.create();
            // If the request fails before this line, posts is never assigned and the listener gets
            // null along with errorMessage.
            posts = new ArrayList<BarcodeCompaginDealsModel>();
            try {
                posts = Arrays.asList(parser.fromJson(responseReader, BarcodeCompaginDealsModel[].class));
            } finally {
                // Closes the stream even when Gson throws; the reader around it is not closed
                // separately.
                inputStream.close();
            }
            return posts;
        } catch (Exception ex) {

            // The message from ExceptionHandler is what the listener receives; the null returned
            // here reaches onPostExecute only as its unused argument.
            errorMessage = new ExceptionHandler().exceptionMessage(ex);
            return null;
        }
    }

    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected List<BarcodeCompaginDealsModel> doInBackground(Void... params) {

        return getResponce();
    }

    @Override
    protected void onPostExecute(List<BarcodeCompaginDealsModel> result) {
        // Passes posts, not result, so the listener sees an empty list plus errorMessage after a
        // parse failure. delegate must be set before execute(), because onPreExecute calls it first.
        delegate.onGetBarcodeCompaginDealsProcessFinish(posts, errorMessage);
    } // onPostExecute

    @Override
    protected void onPreExecute() {

        delegate.onGetBarcodeCompaginDealsPreexecute();
    }// onPreExecute

}// GetBarcodeCompaginDealsAsyncTask ends
