/*
 * Receives Firebase Cloud Messaging messages; the handler passes each incoming message to the base
 * service and does nothing else with it.
 */
package com.lorrerix;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GCMIntentService extends FirebaseMessagingService {

    private static final String TAG = "GCMIntentService";

    private VetLoveApplication application = null;

    private String merchantid = null;
    private String userid;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
