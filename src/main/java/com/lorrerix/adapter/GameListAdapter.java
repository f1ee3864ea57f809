/*
 * Lists games, and each row shows a title, an image loaded by Picasso and an enter button. Tapping
 * the button checks connectivity; when online it starts the game play screen with that row's game
 * model as a Serializable extra, and when offline it shows a short "No internet" toast. A private
 * helper builds an intent that opens a web view screen with a link and a selection value.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.GamesPlay_Activity;
import com.lorrerix.MyWebViewActivity;
import com.lorrerix.R;
import com.lorrerix.model.GamesModel;
import com.lorrerix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseAdapter
{

    private Context con = null;
    private List<GamesModel> listGames = new ArrayList<GamesModel>();
    private boolean difflag = false;

    public GameListAdapter(Context mContext, List<GamesModel> listGames)
    {
        this.con = mContext;
        this.listGames = listGames;


    }

    @Override
    public int getCount()
    {
        // A null list and an empty list both count as zero rows.
        return listGames != null && listGames.size() > 0 ? listGames
                .size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for every position, and getItemId returns 0, so row data can only be
        // reached through listGames inside getView.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent)
    {
        // The inflater is fetched on every call, but a layout is inflated only when no recycled
        // view is passed in.
        LayoutInflater li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null) {

            v = li.inflate(R.layout.gamecell, null);
        }
        TextView text = v.findViewById(R.id.textView2);
        text.setText(listGames.get(position).gameTitle);


        ImageView imagview = v.findViewById(R.id.icon_header_logo);
        // The image is not resized here; the placeholder shows while it loads and the app icon
        // shows if the load fails.
        Picasso.with(con).load(listGames.get(position).gameImage)
                .placeholder(R.drawable.placeholder).error(R.drawable.app_icon)
                .tag(con).into(imagview);


        Button btn = v.findViewById(R.id.enterbtn);
        // A fresh listener per bind makes a recycled row launch the game now at its position, not
        // the one it was first created for.
        btn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (Utils.isOnline(con))
                {

                    Intent gamePlyIntent = new Intent(con,
                            GamesPlay_Activity.class);
                    // Needed because con is only a Context, which may not be an Activity, and
                    // starting an activity from a non-Activity context without this flag throws.
                    gamePlyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle b = new Bundle();
                    // Only the tapped game is passed; the cast throws ClassCastException unless
                    // GamesModel is Serializable.
                    b.putSerializable("GamesModel", (Serializable) listGames.get(position));
                    gamePlyIntent.putExtras(b);
                    con.startActivity(gamePlyIntent);

                } else
                {
                    Toast.makeText(con, "No internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }


    /**
     * Puts the link and the int value under the two extra keys below and starts the web view
     * screen, adding the new-task flag for the same Context reason as above.
     */
    private void navigateToPage(final String link,
                                final int selectedOptionIntentValue)
    {
        final Intent webViewIntent = new Intent(con,
                MyWebViewActivity.class);
        webViewIntent.putExtra("INTENT_WEBVIEW_LINK", link);
        webViewIntent.putExtra("INTENT_SELECTION_TYPE",
                selectedOptionIntentValue);
        webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(webViewIntent);

    }

}
