/*
 * Shows the home menu. It inflates the home layout, looks up four image buttons and makes the
 * fragment their single click listener. onClick then starts a different screen for each button.
 * The VIP club button goes through navigateToPage, which opens the web view with a link and
 * selection type 18.
 */
package com.lorrerix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrerix.HotbuyzLocationActivity;
import com.lorrerix.MyWebViewActivity;
import com.lorrerix.R;
import com.lorrerix.menuacts.BasketActivity;
import com.lorrerix.menuacts.HotbuyzActivity;
import com.lorrerix.utils.SharedPreferenceUtil;

public class MenuFragment extends Fragment implements View.OnClickListener{

    private View mRootView;
    private ImageView mOffersBtn,mLocationBtn,mBasketBtn,mVipclubBtn;

    public MenuFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.home, container, false);

        // initUIComponents must run first: initUIListeners calls setOnClickListener on the fields
        // it fills, and those would still be null otherwise.
        initUIComponents();
        initUIListeners();

        return mRootView;
    }

    private void initUIListeners() {

        mOffersBtn.setOnClickListener(this);
        mLocationBtn.setOnClickListener(this);
        mBasketBtn.setOnClickListener(this);
        mVipclubBtn.setOnClickListener(this);

    }

    private void initUIComponents() {

        mOffersBtn = mRootView.findViewById(R.id.offersBtn);
        mLocationBtn = mRootView.findViewById(R.id.locationBtn);
        mBasketBtn = mRootView.findViewById(R.id.basketBtn);
        mVipclubBtn = mRootView.findViewById(R.id.vipclubBtn);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.offersBtn:
                // The stored "mid" value is only read and logged here. It is not passed on to the
                // activity started next.
                String merchantID = SharedPreferenceUtil.getStringFromSP(getActivity(),"mid");
                Log.d("TAG",merchantID);
                startActivity(new Intent(getActivity(), HotbuyzActivity.class));
                break;

            case R.id.vipclubBtn:
                navigateToPage("https://shop.example/",18);
                break;

            case R.id.locationBtn:
                startActivity(new Intent(getActivity(), HotbuyzLocationActivity.class));
                break;

            case  R.id.basketBtn:
                startActivity(new Intent(getActivity(), BasketActivity.class));
                break;
            default:
                // Clicks from any view other than the four registered buttons are ignored.
                break;
        }

    }

    /**
     * Passes the URL under "INTENT_WEBVIEW_LINK", the same extra key the messaging service uses,
     * along with an integer selection type for the web view activity.
     */
    private void navigateToPage(String url,int intentType){

        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
        intent.putExtra("INTENT_WEBVIEW_LINK", url);
        intent.putExtra("INTENT_SELECTION_TYPE", intentType);
        startActivity(intent);

    }
}
