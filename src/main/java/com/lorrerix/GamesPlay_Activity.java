/*
 * Shows one game's detail image, conditions and description, and opens the game in
 * MyWebViewActivity when Play is pressed. The game arrives as a serialized GamesModel in the
 * starting intent's extras. Its fields feed the Picasso image load, two colored label texts and
 * the play link, which joins the stored profile id with the game id.
 */
package com.lorrerix;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.model.GamesModel;
import com.lorrerix.utils.SharedPreferenceUtil;
import com.squareup.picasso.Picasso;

public class GamesPlay_Activity extends BaseActionBarActivity {
    GamesModel gamesModel=null;
    TextView txtConditions,txtDescription;
    Button btnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamesplay);
        ImageView imgDetail = findViewById(R.id.image_games_details);
         txtConditions=findViewById(R.id.txt_gamesconditions);
         txtDescription=findViewById(R.id.txt_gamesdescription);
        btnPlay=findViewById(R.id.btn_play);
        getSupportActionBar().setTitle("Games");
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();

        if(bundle != null){
            // The key must match the one the caller used. The code below reads gamesModel without
            // a null check, so the starting intent has to carry this extra.
            gamesModel=(GamesModel)bundle.getSerializable("GamesModel");

        }
        // Picasso shows the placeholder while loading and the app icon if loading fails; the tag
        // groups this request under the activity.
        Picasso.with(GamesPlay_Activity.this).load(gamesModel.detailGameImage).placeholder(R.drawable.placeholder)
                .error(R.drawable.app_icon).tag(this).into(imgDetail);

        // Each text is built from a label span in the actionbar_bg color followed by the value
        // span in the divider_color color. Both spans run from 0 to the length of their own piece,
        // and appending in this order keeps the label first.
        SpannableStringBuilder builderCondition = new SpannableStringBuilder();
        String pinkString = "Conditions: ";
        SpannableString conditionsLabel= new SpannableString(pinkString);
        conditionsLabel.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.actionbar_bg)), 0, conditionsLabel.length(), 0);
        builderCondition.append(conditionsLabel);
        String grayString = gamesModel.gameConditions;
        SpannableString conditionsValue = new SpannableString(grayString);
        conditionsValue.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.divider_color)), 0, grayString.length(), 0);
        builderCondition.append(conditionsValue);
        txtConditions.setText(builderCondition, TextView.BufferType.SPANNABLE);

        SpannableStringBuilder builderDescription = new SpannableStringBuilder();
        String pinkStringD = "Description: ";
        SpannableString pinkSpannable= new SpannableString(pinkStringD);
        pinkSpannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.actionbar_bg)), 0, pinkSpannable.length(), 0);
        builderDescription.append(pinkSpannable);
        String grayStringD = gamesModel.gameDescription;
        SpannableString graySpannable = new SpannableString(grayStringD);
        graySpannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.divider_color)), 0, graySpannable.length(), 0);
        builderDescription.append(graySpannable);
        txtDescription.setText(builderDescription, TextView.BufferType.SPANNABLE);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Read at click time, so the link uses the profile id stored when the button is
             // pressed, not when the screen opened.
             String userid=  SharedPreferenceUtil.getStringFromSP(GamesPlay_Activity.this,"profileid");
                String gameLink="http://app.example/m/qr/brandgamebyapp?cid="+userid+"&bid="+gamesModel.gameId+"&app=1";
                navigateToPage(gameLink,18);
            }
        });
    }
    /**
     * Passes the link and the selection type as extras to MyWebViewActivity and sets
     * FLAG_ACTIVITY_NEW_TASK on the intent before starting it.
     */
    private void navigateToPage(String link, int type)
    {
        Intent webViewIntent = new Intent(this, MyWebViewActivity.class);
        webViewIntent.putExtra("INTENT_WEBVIEW_LINK", link);
        webViewIntent.putExtra("INTENT_SELECTION_TYPE", type);
        webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(webViewIntent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button before the default handling runs.
            case android.R.id.home:
                super.onBackPressed();
                break;


            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
