package com.google.firebase.messaging;

import android.util.Log;

/**
 * Stand-in for Firebase's FirebaseMessaging (firebase-messaging is not served here and its server
 * is not reachable): logs each topic subscription instead of sending it.
 */
public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.i(TAG, "Subscribed to topic " + topic);
    }
}
