/*
 * Shows a list of games fetched as a JSON array from a fixed web service. onCreate sets up the
 * list view and a non-cancelable progress dialog. When online it queues a Volley request on the
 * application's shared request queue; otherwise it hides the dialog and shows dialog fragment 100.
 * The response listener turns each JSON object into a GamesModel, puts a new GameListAdapter over
 * the resulting list and hides the dialog, while the error listener shows the Volley message in a
 * toast and also hides the dialog.
 */
package com.lorrerix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorrerix.adapter.GameListAdapter;
import com.lorrerix.model.GamesModel;
import com.lorrerix.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesListActivity extends BaseActionBarActivity {
    ArrayList<GamesModel> gamesModelArrayList;
    GameListAdapter gameListAdapter;
    ListView listView;
    String TAG = GamesListActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    private String jsonResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamelist_activity);
         listView = findViewById(R.id.gamelist);
        // The games arrive later: the response listener builds a new adapter over the fetched list
        // and sets it on this same list view.
        gameListAdapter=new GameListAdapter(GamesListActivity.this,gamesModelArrayList);
        listView.setAdapter(gameListAdapter);
        getSupportActionBar().setTitle(R.string.games);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        showpDialog();

        if(Utils.isOnline(GamesListActivity.this)) {
                    makeJsonArryRequest("http://app.example/d/appservices/appgamesbymerchant.aspx?mid=2687");
        } else {
                    hidepDialog();
                    showDialogFragment(100);
        }

    }
    /**
     * Both helpers check isShowing, so the show in onCreate and the one at the start of
     * makeJsonArryRequest leave one visible dialog, and dismissing an already hidden dialog does
     * nothing.
     */
    private void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    private void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    private void makeJsonArryRequest(String gamesURl) {
        showpDialog();
        JsonArrayRequest req = new JsonArrayRequest(gamesURl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A fresh list for each response, so a repeated request replaces earlier
                        // results instead of appending to them.
                        gamesModelArrayList = new ArrayList<GamesModel>();

                        try {
                            jsonResponse = "";
                            if (response.length()>0) {
                                // Each element must be an object with all six keys. getString
                                // throws JSONException on a missing key, which skips the adapter
                                // update for the whole response and shows the exception message
                                // instead.
                                for (int i = 0; i < response.length(); i++) {
                                    GamesModel gamesModel = new GamesModel();
                                    JSONObject game_obj = (JSONObject) response.get(i);
                                    Log.d(TAG, "onResponse: "+game_obj);
                                    gamesModel.gameId = game_obj.getString("GameId");
                                    gamesModel.gameImage = game_obj.getString("coverimage");
                                    gamesModel.gameTitle = game_obj.getString("GameTitle");
                                    gamesModel.gameConditions = game_obj.getString("GameConditions");
                                    gamesModel.gameDescription = game_obj.getString("GameDescription");
                                    gamesModel.detailGameImage = game_obj.getString("GameImage");
                                    gamesModelArrayList.add(gamesModel);
                                }

                                gameListAdapter = new GameListAdapter(getApplicationContext(), gamesModelArrayList);
                                listView.setAdapter(gameListAdapter);
                                gameListAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(GamesListActivity.this,"No Games Available",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                        // Runs after both a successful parse and a parse failure, so every path
                        // through this listener hides the dialog.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        });
        // The request runs asynchronously and its listeners are called later, which is why the
        // dialog is hidden in them and not here.
        VetLoveApplication.getInstance().addToRequestQueue(req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
