/*
 * Runs a stub API server on the shared data file, points the app at it through the "app.api.url"
 * system property, and records the "status" extra of every "download-status-updated" local
 * broadcast in arrival order. One test posts a downloadScore message straight to a JsBridge and
 * waits for a "stop" status before it reads the stored score and the queue on the worker. The
 * other test logs in, logs out and logs in again through two launcher activities. It then checks
 * that the second pass reached the server and filled the fresh database. setUp registers the
 * receiver before any message is sent, and tearDown undoes each step.
 */
package com.mivevo.android.mivevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivevo.android.mivevo.lib.AppConfig;
import com.mivevo.android.mivevo.lib.DownloadManager;

import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeDownloadScoreTest {

    private MusicApiServer server;
    private final List<String> statuses = new ArrayList<>();
    /**
     * Appends from the broadcast callback; the await lambda in the download test reads this same
     * list until "stop" shows up.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            statuses.add(intent.getStringExtra("status"));
        }
    };

    @Before
    public void setUp() throws Exception {
        // Each test starts from an empty database, so scores or queue rows from an earlier test
        // cannot satisfy the counts below.
        TestSupport.resetDatabase();
        // Only read here, so the shared data file serves as it is.
        server = new MusicApiServer(0, Path.of("stubs/api-data.json"), AppConfig.getApiKey());
        server.start();
        // The URL is built from getPort after start, so the app calls whatever port the server was
        // given.
        System.setProperty("app.api.url", "http://127.0.0.1:" + server.getPort());
        TestSupport.setWifi(true);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("download-status-updated"));
    }

    @After
    public void tearDown() {
        // Unregistered first so no broadcast from leftover work lands in the list after the server
        // is gone.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        server.stop();
        System.clearProperty("app.api.url");
    }

    @Test
    public void downloadScoreMessageQueuesAndDownloadsTheScore() throws Exception {
        // The manager is passed to the bridge, and the assertions read the same instance, so they
        // see what the message queued.
        DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication());
        new JsBridge(MyApplication.getAppContext(), manager).postMessage("{\"action\":\"downloadScore\","
                + "\"scoreId\":9001,\"version\":4,\"scoreName\":\"Stranger's Song\",\"artistId\":11,\"artistName\":\"Aoi Hoshino\"}");

        // Blocks until a "stop" status is broadcast; the reads after it run on the worker through
        // onWorker rather than on the test thread.
        TestSupport.await(() -> statuses.contains("stop"));
        assertEquals("Stranger's Song", TestSupport.onWorker(() -> manager.getScore(9001).getName()));
        // The first queue entry is expected to hold status 2 once the stop broadcast has been
        // seen.
        assertEquals(2, (int) TestSupport.onWorker(() -> manager.getDownloadQueue().get(0).getStatus()));
    }

    /**
     * Looks up the bridge the web view registered under "Android2" and waits for the serial tasks,
     * so work the message started has ended before the caller asserts.
     */
    private static void post(android.webkit.WebView view, String message) throws Exception {
        ((JsBridge) shadowOf(view).getJavascriptInterface("Android2")).postMessage(message);
        TestSupport.awaitSerialTasks();
    }

    @Test
    public void aSecondLoginAfterLogoutSyncsIntoAFreshDatabase() throws Exception {
        String login = "{\"action\":\"login\",\"userId\":\"501\",\"userToken\":\"token-501\",\"userName\":\"n\","
                + "\"profilePic\":\"p\",\"deviceId\":\"d1\",\"memberType\":2,\"adThreshold\":3}";
        LauncherActivity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        post(first.landingFragment.getWebView(), login);
        // The logout goes to the current fragment's web view, because after login the landing page
        // is no longer where messages come from.
        post(((MyApplication) first.getApplication()).getCurrentFragment().webView, "{\"action\":\"logout\"}");

        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        post(second.landingFragment.getWebView(), login);
        // the second pass ran to its last step
        assertEquals(2, server.requests("/user/getContentTag").size());
        // User 501 with an empty second argument must yield 2 scores, read from the database the
        // second login synced into.
        assertEquals(2, TestSupport.onWorker(() -> second.downloadManager.getUserScores(501, "")).size());
    }
}
