/*
 * Shows the "our menu" screen. It inflates fragment_ourmenu, looks up four image views and handles
 * their clicks in this fragment. menu1 opens a native sub-activity. The other three open the web
 * view activity with a link and the selection types 6, 7 and 8.
 */
package com.lorrerix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrerix.MyOurMenuSubActivity;
import com.lorrerix.MyWebViewActivity;
import com.lorrerix.R;

public class OurMenuFragment extends Fragment implements View.OnClickListener{

    private View mRootView;
    private ImageView menu1IV,menu2IV,menu3IV,menu4IV;

    public OurMenuFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_ourmenu, container, false);

        // Views must be looked up before listeners are attached, since initUIListeners uses the
        // fields filled here.
        initUIComponents();
        initUIListeners();

        return mRootView;
    }

    private void initUIListeners() {

        menu1IV.setOnClickListener(this);
        menu2IV.setOnClickListener(this);
        menu3IV.setOnClickListener(this);
        menu4IV.setOnClickListener(this);
    }

    private void initUIComponents() {

        menu1IV = mRootView.findViewById(R.id.menu1);
        menu2IV = mRootView.findViewById(R.id.menu2);
        menu3IV = mRootView.findViewById(R.id.menu3);
        menu4IV = mRootView.findViewById(R.id.menu4);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.menu1:

                startActivity(new Intent(getActivity(), MyOurMenuSubActivity.class));
                break;

            // menu2 and menu4 send the same link, so the only difference between them is the
            // INTENT_SELECTION_TYPE extra, 6 versus 8.
            case R.id.menu2:
                Intent merchantsosite = new Intent(getActivity(), MyWebViewActivity.class);
                merchantsosite.putExtra("INTENT_WEBVIEW_LINK", "https://shop.example/");
                merchantsosite.putExtra("INTENT_SELECTION_TYPE", 6);
                startActivity(merchantsosite);
                break;

            case R.id.menu3:
                Intent about = new Intent(getActivity(), MyWebViewActivity.class);
                about.putExtra("INTENT_WEBVIEW_LINK", "http://www.clinic.example/About.aspx");
                about.putExtra("INTENT_SELECTION_TYPE", 7);
                startActivity(about);
                break;

            case R.id.menu4:
                Intent aboutvet = new Intent(getActivity(), MyWebViewActivity.class);
                aboutvet.putExtra("INTENT_WEBVIEW_LINK", "https://shop.example/");
                aboutvet.putExtra("INTENT_SELECTION_TYPE", 8);
                startActivity(aboutvet);
                break;

            default:
                // Clicks from any other view do nothing.
                break;
        }

    }
}
