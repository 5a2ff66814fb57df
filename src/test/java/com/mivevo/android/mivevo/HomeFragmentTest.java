/*
 * Drives HomeFragment's offline bridge against a real download database filled with four scores,
 * bookmarks, user tags and content tags. It checks each read's filter and its three sort choices,
 * the status object, deletion, the status broadcast reaching the page, the switch to the home page
 * and survival of a configuration change. Database and bridge calls go through
 * TestSupport.onWorker, and results are parsed back from the bridge's JSON.
 */
package com.mivevo.android.mivevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivevo.android.mivevo.lib.AppPreferences;
import com.mivevo.android.mivevo.lib.DownloadDatabase;
import com.mivevo.android.mivevo.lib.ScoreDao;
import com.mivevo.android.mivevo.lib.entity.BookmarkedScore;
import com.mivevo.android.mivevo.lib.entity.ContentTag;
import com.mivevo.android.mivevo.lib.entity.DownloadQueue;
import com.mivevo.android.mivevo.lib.entity.Score;
import com.mivevo.android.mivevo.lib.entity.Utag;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;
    private HomeFragment.OfflineBridge bridge;
    private ScoreDao dao;

    /**
     * Only id, name, user, artist and creation time vary between rows; every other field gets a
     * fixed value, and the creation time fills two fields.
     */
    private static Score score(int id, String name, int userId, int artistId, String artistName, long createTs) {
        return new Score(id, 1, name, userId, "u", 0, "C", artistId, artistName, 0, "c", 0, "l", 0, 0,
                "s", "w", 1, 0, "[]", name, createTs, createTs);
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        // Points the app's API at local port 9 so that no test reaches a real server.
        System.setProperty("app.api.url", "http://127.0.0.1:9");
        // User 501 owns scores 1 to 3 below, so getUserScores, which parses this id, returns those
        // three and leaves out Delta, which belongs to user 9.
        new AppPreferences().setUserId("501");
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        activity.showHomePage();
        // the sync that showHomePage starts fails on the closed port
        TestSupport.awaitSerialTasks();
        // The bridge is fetched through the Robolectric shadow by the name HomeFragment registers,
        // so the test calls the same object the page would.
        bridge = (HomeFragment.OfflineBridge) shadowOf(activity.homeFragment.webView).getJavascriptInterface("AndroidOffline");
        dao = DownloadDatabase.getInstance(activity.getApplication()).getScoreDao();
        // Artist 10 (Zed) has Bravo and Alpha and artist 20 (Amy) has Charlie and Delta; content
        // tag 1 holds scores 1 to 3 and tag 2 holds only score 4.
        TestSupport.onWorker(() -> {
            dao.insertScore(score(1, "Bravo", 501, 10, "Zed", 100));
            dao.insertScore(score(2, "Alpha", 501, 10, "Zed", 300));
            dao.insertScore(score(3, "Charlie", 501, 20, "Amy", 200));
            dao.insertScore(score(4, "Delta", 9, 20, "Amy", 400));
            dao.insertBookmarkedScore(new BookmarkedScore(1, 50));
            dao.insertBookmarkedScore(new BookmarkedScore(2, 60));
            dao.insertBookmarkedScore(new BookmarkedScore(3, 70));
            dao.insertUtag(new Utag(1, "rock", 0, 3, 20));
            dao.insertUtag(new Utag(2, "blues", 0, 1, 30));
            dao.insertUtag(new Utag(3, "jazz", 0, 0, 10));
            dao.insertContentTag(new ContentTag(1, 1, 0, 0, 5));
            dao.insertContentTag(new ContentTag(1, 2, 0, 0, 9));
            dao.insertContentTag(new ContentTag(1, 3, 0, 0, 7));
            dao.insertContentTag(new ContentTag(2, 4, 0, 0, 8));
            return null;
        });
    }

    @After
    public void tearDown() {
        // Cleared so the local API address does not carry over into later tests in the same JVM.
        System.clearProperty("app.api.url");
    }

    /** The values under key in the JSON array the bridge call returns, comma-joined. */
    private static String values(Callable<String> call, String key) throws Exception {
        // A null or non-array result from the bridge makes this constructor throw, which fails the
        // test.
        JSONArray rows = new JSONArray(TestSupport.onWorker(call));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i).getString(key));
        }
        return String.join(",", out);
    }

    @Test
    public void artistsSortByName() throws Exception {
        // Four scores give only two artists, one row each, and the default order matches name_asc.
        assertEquals("Amy,Zed", values(() -> bridge.getArtists("name_asc"), "artist_name"));
        assertEquals("Zed,Amy", values(() -> bridge.getArtists("name_desc"), "artist_name"));
        assertEquals("Amy,Zed", values(() -> bridge.getArtists(""), "artist_name"));
    }

    @Test
    public void artistScoresSortByName() throws Exception {
        assertEquals("Alpha,Bravo", values(() -> bridge.getScoresByArtist(10, "name_asc"), "name"));
        assertEquals("Bravo,Alpha", values(() -> bridge.getScoresByArtist(10, "name_desc"), "name"));
        // Only artist 10's scores appear, so Charlie and Delta are absent.
        assertEquals("Alpha,Bravo", values(() -> bridge.getScoresByArtist(10, ""), "name"));
    }

    @Test
    public void bookmarkedScoresSortByNameOrNewestBookmark() throws Exception {
        assertEquals("Alpha,Bravo,Charlie", values(() -> bridge.getBookmarkedScores("name_asc"), "name"));
        assertEquals("Charlie,Bravo,Alpha", values(() -> bridge.getBookmarkedScores("name_desc"), "name"));
        // The default order is descending by the second value given to each bookmark: Charlie 70,
        // Alpha 60, Bravo 50.
        assertEquals("Charlie,Alpha,Bravo", values(() -> bridge.getBookmarkedScores(""), "name"));
    }

    @Test
    public void userScoresAreTheStoredUsersSortedByNameOrNewest() throws Exception {
        assertEquals("Alpha,Bravo,Charlie", values(() -> bridge.getUserScores("name_asc"), "name"));
        assertEquals("Charlie,Bravo,Alpha", values(() -> bridge.getUserScores("name_desc"), "name"));
        // The default order is newest creation time first: Alpha 300, Charlie 200, Bravo 100.
        assertEquals("Alpha,Charlie,Bravo", values(() -> bridge.getUserScores(""), "name"));
    }

    @Test
    public void utagsSortByTagOrNewest() throws Exception {
        assertEquals("blues,jazz,rock", values(() -> bridge.getUtags("name_asc"), "tag"));
        assertEquals("rock,jazz,blues", values(() -> bridge.getUtags("name_desc"), "tag"));
        // The default order is descending by each Utag's last value: blues 30, rock 20, jazz 10.
        assertEquals("blues,rock,jazz", values(() -> bridge.getUtags(""), "tag"));
    }

    @Test
    public void contentTagScoresAreTheTagsSortedByNameOrNewestTagging() throws Exception {
        assertEquals("Alpha,Bravo,Charlie", values(() -> bridge.getContentTagScores(1, "name_asc"), "name"));
        assertEquals("Charlie,Bravo,Alpha", values(() -> bridge.getContentTagScores(1, "name_desc"), "name"));
        // Tag 1 holds scores 1 to 3, so Delta is absent, and the default order is descending by
        // each content tag's last value: Alpha 9, Charlie 7, Bravo 5.
        assertEquals("Alpha,Charlie,Bravo", values(() -> bridge.getContentTagScores(1, ""), "name"));
    }

    @Test
    public void getScoreReturnsTheFullScore() throws Exception {
        // A single score comes back as one JSON object with snake_case keys, not as an array.
        JSONObject score = new JSONObject(TestSupport.onWorker(() -> bridge.getScore(3)));
        assertEquals(3, score.getInt("score_id"));
        assertEquals("Charlie", score.getString("name"));
        assertEquals(501, score.getInt("user_id"));
        assertEquals("Amy", score.getString("artist_name"));
        assertEquals("C", score.getString("original_key"));
        assertEquals("[]", score.getString("enc_sections"));
        assertEquals(200, score.getLong("create_ts"));
    }

    @Test
    public void downloadQueueListsTheQueuedRows() throws Exception {
        TestSupport.onWorker(() -> {
            dao.insertDownloadQueue(new DownloadQueue(0, 5, "Echo", 10, "Zed", 0, 1000));
            return dao.insertDownloadQueue(new DownloadQueue(0, 6, "Fox", 20, "Amy", 3, 1001));
        });
        // Fox, whose last value is 1001, comes before Echo at 1000.
        assertEquals("6,5", values(() -> bridge.getDownloadQueue(), "score_id"));
        assertEquals("3,0", values(() -> bridge.getDownloadQueue(), "status"));
    }

    @Test
    public void statusCarriesTheStatusAndLastSyncTime() throws Exception {
        JSONObject status = new JSONObject(TestSupport.onWorker(() -> bridge.getStatus()));
        // After the failed sync from setUp, the status reads "stop" and a last sync time has been
        // set.
        assertEquals("stop", status.getString("downloadStatus"));
        assertEquals(activity.downloadManager.getLastSyncDatetime(), status.getString("lastSyncDatetime"));
        assertFalse(status.getString("lastSyncDatetime").isEmpty());
    }

    @Test
    public void deleteScoreRemovesTheScore() throws Exception {
        TestSupport.onWorker(() -> {
            bridge.deleteScore(1);
            return null;
        });
        // Jackson writes a missing score as the text "null", which is what a deleted id returns.
        assertEquals("null", TestSupport.onWorker(() -> bridge.getScore(1)));
        // the deleted mark keeps later syncs from queueing it again
        assertNotNull(TestSupport.onWorker(() -> dao.findDeletedScore(1)));
    }

    @Test
    public void downloadStatusBroadcastReachesThePage() {
        activity.downloadManager.pause();
        // Idling the main looper delivers the broadcast that pause sends, after which the page's
        // last loaded URL is the wrapped status call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:(function() { gMobileAPI.onDownloadStatusUpdated(\"paused\", \""
                        + activity.downloadManager.getLastSyncDatetime() + "\")})()",
                shadowOf(activity.homeFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void openOfflineAppShowsTheHomeFragment() throws Exception {
        // After enterMainScreen the home fragment is hidden, and the openOfflineApp message sent
        // through the main page's JsBridge must then show it and hide the main fragment.
        activity.enterMainScreen();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment main = ((MyApplication) activity.getApplication()).getCurrentFragment();
        assertTrue(activity.homeFragment.isHidden());
        ((JsBridge) shadowOf(main.webView).getJavascriptInterface("Android2")).postMessage("{\"action\":\"openOfflineApp\"}");
        // Waits for the queued serial tasks before visibility is checked.
        TestSupport.awaitSerialTasks();
        assertTrue(activity.homeFragment.isVisible());
        assertTrue(main.isHidden());
    }

    @Test
    public void turningThePhoneKeepsTheHomeAndItsBridge() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        LauncherActivity turned = controller.configurationChange().get();
        // The same activity object comes back, so the turn did not recreate it, and the bridge
        // fetched again afterwards must still read the database.
        assertSame(activity, turned);
        assertTrue(turned.homeFragment.isVisible());
        bridge = (HomeFragment.OfflineBridge) shadowOf(turned.homeFragment.webView).getJavascriptInterface("AndroidOffline");
        assertEquals("Amy,Zed", values(() -> bridge.getArtists("name_asc"), "artist_name"));
    }
}
