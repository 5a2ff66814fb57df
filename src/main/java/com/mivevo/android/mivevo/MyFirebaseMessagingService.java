package com.mivevo.android.mivevo;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivevo.android.mivevo.lib.AppPreferences;
import com.mivevo.android.mivevo.lib.notification.NotificationTokenUpdater;
import com.mivevo.android.mivevo.lib.webapi.WebApiListener;
import com.mivevo.android.mivevo.lib.webapi.WebApiRequest;

import org.json.JSONObject;

/**
 * Implements WebApiListener only so it can be handed to the token updater. Every callback ignores
 * the result.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService implements WebApiListener {

    /**
     * The token is sent only once a device id exists. Otherwise it is dropped here, and this class
     * does not retry.
     */
    private void updateNotificationToken(String token) {
        AppPreferences prefs = new AppPreferences();
        if (prefs.getDeviceId() == null) {
            Log.i("MyFirebaseMsgService", "deviceId is not ready, not update notificationToken now.");
            return;
        }
        NotificationTokenUpdater updater = new NotificationTokenUpdater();
        updater.updateNotificationToken(token, this);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when the messaging token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        //send this token to our resource provider
        updateNotificationToken(token);
    }

    @Override
    public void onTaskStarted(int taskId, WebApiRequest webApiRequest) { }

    @Override
    public void onTaskProgress(int taskId, Integer progress) { }

    @Override
    public void onTaskCompleted(int taskId, WebApiRequest webApiRequest, JSONObject result) { }

    @Override
    public void onTaskCancelled(int taskId, WebApiRequest webApiRequest) { }

}
