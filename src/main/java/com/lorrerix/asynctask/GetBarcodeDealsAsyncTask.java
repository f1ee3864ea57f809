/*
 * Runs one QR-service lookup in the background and reports the parsed deals to a listener. The
 * constructor keeps the mt and id values and the calling Activity, and onPreExecute notifies
 * delegate on the UI thread. getResponce builds the URL, posts the same values as pairs, parses
 * the JSON array with Gson, and stores the list in posts or a message in errorMessage.
 * onPostExecute passes those fields back.
 */
package com.lorrerix.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrerix.exception.ExceptionHandler;
import com.lorrerix.interfaces.GetBarcodeDealsInterface;
import com.lorrerix.model.BarcodeDealsModel;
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
 * Sends the same QRServices.aspx request as GetBarcodeCompaginDealsAsyncTask, parsed into
 * BarcodeDealsModel items for delegate.
 */
public class GetBarcodeDealsAsyncTask extends AsyncTask<Void,Void,List<BarcodeDealsModel>> {

    private List<BarcodeDealsModel> posts;
    private Jsonparse jsonParser = new Jsonparse();
    private String errorMessage;
    private String id = "";
    private String promote;
    /**
     * Keeps the last URL built by getResponce, readable within the package.
     */
    String url = "";
    private Context con;
    InputStream is;
    public GetBarcodeDealsInterface delegate;
    String TAG = "BUSINESS DEALSASYNCTASK";

    public GetBarcodeDealsAsyncTask(Activity mContext, String promote, String id) {
        this.con = mContext;
        this.promote = promote;
        this.id = id;
    }// GetBarcodeDealsAsyncTask

    /* service call for dealid*/
    private List<BarcodeDealsModel> getResponce() {
        // The pair list mirrors the query: mt from promote and id from id, each turned into text
        // with "" + so a null becomes "null".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mt", "" + promote));
        params.add(new BasicNameValuePair("id", "" + id));
        try {

            url = "http://service.example/d/appservices/QRServices.aspx?mt=" + encodeQueryValue(promote) + "&id=" + encodeQueryValue(id);
            InputStream inputStream = jsonParser.postResponse(url, params);
            Reader responseReader = new InputStreamReader(inputStream);
            GsonBuilder gsonbul = new GsonBuilder();
            Gson parser = gsonbul.create();
            // Assigned before parsing: a Gson failure leaves posts as this empty list, while a
            // request failure leaves it null.
            posts = new ArrayList<BarcodeDealsModel>();
            try {
                // Arrays.asList gives a fixed-size list, so a listener that tries to add or remove
                // items gets UnsupportedOperationException.
                posts = Arrays.asList(parser.fromJson(responseReader, BarcodeDealsModel[].class));
            } finally {
                inputStream.close();
            }
            return posts;
        } catch (Exception ex) {
            // Returns null inside the catch; the listener learns of the failure only through
            // errorMessage and the posts field.
            errorMessage = new ExceptionHandler().exceptionMessage(ex);
            return null;
        }
    }

    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected List<BarcodeDealsModel> doInBackground(Void... voids) {
        return getResponce();
    }

    @Override
    protected void onPostExecute(List<BarcodeDealsModel> barcodeDealsModels) {
        // Reports the posts field, not the argument. errorMessage is null on success, and delegate
        // must be set before execute().
        delegate.onGetBarcodeDealsProcessFinish(posts, errorMessage);
    } // onPostExecute

    @Override
    protected void onPreExecute() {
        delegate.onGetBarcodeDealsPreexecute();
    }// onPreExecute

}// GetBarcodeDealsAsyncTask ends
