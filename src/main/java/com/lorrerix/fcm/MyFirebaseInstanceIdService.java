/*
 * Handles a refresh of the messaging token. It saves the new token in shared preferences under
 * "FCKMEY". When a profile id is already stored, it also registers the profile id, the token and a
 * fixed merchant id through the application singleton.
 */
package com.lorrerix.fcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lorrerix.VetLoveApplication;
import com.lorrerix.utils.SharedPreferenceUtil;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService
{
    private String TAG = MyFirebaseInstanceIdService.class.getSimpleName();
    private VetLoveApplication application = null;
    private Context context;
    private String userid, merchantid = null;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token : " + refreshedToken);

        context = this;
        application = VetLoveApplication.getInstance();
        // The token is saved before the check below. It is therefore stored even when registration
        // is skipped because no user profile is stored yet.
        SharedPreferenceUtil.saveStringInSP(context,"FCKMEY",refreshedToken);
        userid = SharedPreferenceUtil.getStringFromSP(context,"profileid");
        merchantid = "2687";
        // Registration runs only when both the stored profile id and the token are non-null and
        // non-empty.
        if (userid != null && !userid.equals("") && refreshedToken != null && !refreshedToken.equals("")) {
            application.register(context, userid, refreshedToken, merchantid);
        }
    }
}
