/*
 * Turns each incoming data message into a system notification. The data map is copied into a
 * JSONObject, and title, body and link are read from it. Tapping the notification opens the web
 * view activity with the link, but only when a link is present and the user is stored as logged
 * in. Otherwise it opens the splash screen. Because the notification id is always 0, a new message
 * replaces the one currently shown.
 */
package com.lorrerix.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrerix.HomeActivity;
import com.lorrerix.MyWebViewActivity;
import com.lorrerix.R;
import com.lorrerix.SplashScreen;
import com.lorrerix.utils.SharedPreferenceUtil;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    /**
     * These fields are overwritten on each message. They are also passed as arguments, and those
     * arguments shadow the fields inside sendNotification.
     */
    private String mTitle,mBody;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> params = remoteMessage.getData();
        if(params != null){
            JSONObject object = new JSONObject(params);

            // optString returns an empty string, not null, for a missing key. A message without a
            // title or body still builds a notification, just with empty text.
            mTitle = object.optString("title");
            mBody = object.optString("body");

            sendNotification(object,mTitle,mBody);

        }

    }

    private void sendNotification(JSONObject object, String mTitle, String mBody) {

        String link = object.optString("link");
        // The flag defaults to false when it was never stored, so before any login the tap always
        // goes to the splash screen.
        boolean isloggedin = SharedPreferenceUtil.getBooleanFromSP(this, "isloggedin", false);

        Intent intent;

        // Since optString gives "" for a missing "link" key, this length check also covers
        // messages that have no link at all.
        if(link.length() != 0 && isloggedin){

            intent = new Intent(this, MyWebViewActivity.class);
            intent.putExtra("INTENT_WEBVIEW_LINK", link);
        }else{

            intent = new Intent(this, SplashScreen.class);
        }

        // FLAG_ONE_SHOT lets this pending intent fire only once. FLAG_UPDATE_CURRENT gives it this
        // message's link even while an earlier notification's pending intent is still unused.
        PendingIntent pendingIntent = TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(intent)
                .addParentStack(HomeActivity.class)
                .getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.top)
                .setContentTitle(mTitle)
                .setContentText(mBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mBody))
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_HIGH);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0, each new notification takes the place of the previous one rather
        // than stacking.
        notificationManager.notify(0 , notificationBuilder.build());

    }
}
