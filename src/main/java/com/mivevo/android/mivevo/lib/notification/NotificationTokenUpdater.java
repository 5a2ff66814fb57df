/*
 * Sends the given registration id to the server's update-notification-token path as the JSON body
 * {"token": id}, wrapped in a SignedRequest and run on a background WebApiTask whose callbacks go
 * to the listener with task id 4.
 */
package com.mivevo.android.mivevo.lib.notification;

import com.mivevo.android.mivevo.lib.SignedRequest;
import com.mivevo.android.mivevo.lib.webapi.JsonResponseHandler;
import com.mivevo.android.mivevo.lib.webapi.WebApiListener;
import com.mivevo.android.mivevo.lib.webapi.WebApiRequest;
import com.mivevo.android.mivevo.lib.webapi.WebApiTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTokenUpdater {

    public void updateNotificationToken(String registrationId, WebApiListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", registrationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebApiRequest request = new SignedRequest("/device/updateNotificationToken", json);
        request.setTimeout(0);
        JsonResponseHandler responseHandler = new JsonResponseHandler();
        WebApiTask updateTokenTask = new WebApiTask(
                4, request, responseHandler, listener);
        // Returns at once; the reply reaches the caller only through the listener.
        updateTokenTask.execute();
    }

}
