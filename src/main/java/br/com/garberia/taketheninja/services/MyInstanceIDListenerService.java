/*
 * Reacts to Firebase instance ID token refreshes: onTokenRefresh reads the new token, logs only
 * whether one exists, and then subscribes the device to each messaging topic in TOPICS, which
 * holds one entry.
 */
package br.com.garberia.taketheninja.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    private static final String TAG = "MyInstanceIDLS";
    private static final String[] TOPICS    = {"global"};

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token itself is never written to the log; only a placeholder or null appears.
        Log.d(TAG, "Refreshed token: " + (refreshedToken != null ? "<redacted>" : null));

        subscribeTopics();
    }

    /**
     * Subscribes this device to every topic in TOPICS
     */
    private void subscribeTopics() {
        for(String topic : TOPICS)
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
}
