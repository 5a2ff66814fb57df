/*
 * Starts a stub API server and a created MyFirebaseMessagingService, then checks two callbacks:
 * onNewToken uploads the token only after a device id is stored, and onMessageReceived logs the
 * sender, the data payload and the notification body. The server records each request body, and
 * the test reads those bodies back as JSON nodes by path. The API URL property is set before the
 * service is built and cleared in tearDown.
 */
package com.mivevo.android.mivevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.messaging.RemoteMessage;
import com.mivevo.android.mivevo.lib.AppConfig;
import com.mivevo.android.mivevo.lib.AppPreferences;

import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private MusicApiServer server;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // Only read here, so the shared data file serves as it is.
        server = new MusicApiServer(0, Path.of("stubs/api-data.json"), AppConfig.getApiKey());
        server.start();
        System.setProperty("app.api.url", "http://127.0.0.1:" + server.getPort());
        // The service is created after the property is set, so its uploads go to the stub server.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.api.url");
    }

    @Test
    public void onNewTokenUploadsTheTokenOnlyOnceADeviceIdIsStored() throws Exception {
        // No device id is stored yet, so after the serial tasks finish the server must have seen
        // no upload.
        service.onNewToken("token-a");
        TestSupport.awaitSerialTasks();
        assertTrue(server.requests("/device/updateNotificationToken").isEmpty());

        new AppPreferences().setDeviceId("device-1");
        // With "device-1" stored, exactly one upload follows, carrying this token and that id; the
        // earlier "token-a" is not sent afterwards.
        service.onNewToken("token-b");
        TestSupport.awaitSerialTasks();
        List<JsonNode> uploads = server.requests("/device/updateNotificationToken");
        assertEquals(1, uploads.size());
        assertEquals("token-b", uploads.get(0).get("token").asText());
        assertEquals("device-1", uploads.get(0).get("device_id").asText());
    }

    @Test
    public void onMessageReceivedLogsTheSenderDataAndNotificationBody() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        bundle.putString("score_id", "1001");
        // "gcm.n.e" = "1" is what firebase-messaging 20.0.1 takes as a notification payload.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "Summer Rain has a new version");

        service.onMessageReceived(new RemoteMessage(bundle));
        // The three lines must appear in this order under the service's log tag, with the data
        // payload printed as a map.
        assertEquals(List.of("From: sender-1", "Message data payload: {score_id=1001}",
                        "Message Notification Body: Summer Rain has a new version"),
                ShadowLog.getLogsForTag("MyFirebaseMsgService").stream().map(log -> log.msg).toList());
    }
}
