/*
 * Runs DownloadManager's full sync against a local MusicApiServer, which serves a temporary copy
 * of the stub data and records the requests it accepts. setUp signs in user 501 with member type 2
 * and a token, turns Wi-Fi on and listens for download-status-updated broadcasts. Each sync is
 * started, then awaited on AsyncTask's serial executor before the main looper is idled, so stored
 * rows, broadcasts and recorded requests are in place when the assertions run. Later checks
 * compare recorded request parameters with stored timestamps to see what the next sync sends.
 */
package com.mivevo.android.mivevo.lib;

import static com.mivevo.android.mivevo.TestSupport.awaitSerialTasks;
import static com.mivevo.android.mivevo.TestSupport.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivevo.android.mivevo.TestSupport;
import com.mivevo.android.mivevo.lib.entity.ScoreLite;
import com.mivevo.android.mivevo.lib.entity.Utag;
import com.mivevo.android.mivevo.lib.webapi.JsonResponseHandler;

import musicapi.MusicApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Path data;
    private MusicApiServer server;
    private DownloadManager manager;
    private AppPreferences prefs;
    private final List<String> statuses = new ArrayList<>();
    /**
     * Keeps each broadcast's status extra, in the order the broadcasts arrive.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            statuses.add(intent.getStringExtra("status"));
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        data = tmp.getRoot().toPath().resolve("api-data.json");
        // The copy lets a test rewrite the data without touching the shared stub file.
        Files.copy(Path.of("stubs/api-data.json"), data);
        server = new MusicApiServer(0, data, AppConfig.getApiKey());
        server.start();
        System.setProperty("app.api.url", "http://127.0.0.1:" + server.getPort());
        prefs = new AppPreferences();
        prefs.setUserToken("token-501");
        prefs.setUserId("501");
        prefs.setMemberType(2);
        // Wi-Fi is on by default; the tryStartSync test turns it off.
        TestSupport.setWifi(true);
        manager = new DownloadManager(RuntimeEnvironment.getApplication());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("download-status-updated"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        server.stop();
        System.clearProperty("app.api.url");
    }

    private void sync() throws Exception {
        manager.startSyncTask(false);
        awaitSerialTasks();
    }

    /**
     * Returns the named parameter of the most recent request to a path, so after two syncs it
     * reads what the second sync sent.
     */
    private long lastParam(String path, String name) {
        List<JsonNode> requests = server.requests(path);
        return requests.get(requests.size() - 1).get(name).asLong();
    }

    private static List<Integer> ids(List<ScoreLite> scores) {
        return scores.stream().map(ScoreLite::getScoreId).toList();
    }

    @Test
    public void syncStoresTheLibraryAndAsksFromItsTimestampsNextTime() throws Exception {
        // Seconds, the unit the stored sync timestamps are compared in.
        long before = System.currentTimeMillis() / 1000;
        sync();
        assertEquals(List.of("syncing", "stop"), statuses);
        // The first sync fetched four scores through score details.
        assertEquals(4, server.requests("/score/details").size());
        // The joins only list scores that were downloaded too.
        assertEquals(List.of(1001, 1002), onWorker(() -> ids(manager.getUserScores(501, "create_ts_asc"))));
        // Bookmarks come back as 2001 then 1002 for an empty argument. Content tag 71 lists 3001
        // then 2001 in ascending mod_ts order.
        assertEquals(List.of(2001, 1002), onWorker(() -> ids(manager.getBookmarkedScores(""))));
        assertEquals(List.of(3001, 2001), onWorker(() -> ids(manager.getContentTagScores(71, "mod_ts_asc"))));
        assertEquals(List.of("Practice", "Wedding"),
                onWorker(() -> manager.getUtags("name_asc").stream().map(Utag::getTag).toList()));
        // Score 9001 was never stored.
        assertNull(onWorker(() -> manager.getScore(9001)));
        // The six sync types. Each stored timestamp must fall between the start of the sync and
        // now, so it records when the sync ran.
        int[] types = {1, 2, 4, 8, 64, 128};
        long[] stored = new long[types.length];
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            stored[i] = onWorker(() -> manager.getLastSyncTs(type));
            assertTrue(stored[i] >= before && stored[i] <= System.currentTimeMillis() / 1000);
        }

        sync();
        // Each type's stored timestamp comes back as a request parameter: types 1, 2 and 4 in
        // getMyScoreVersion, 8 in getBookmarked, 64 in getUtags and 128 in getContentTag.
        assertEquals(stored[0], lastParam("/user/getMyScoreVersion", "myscore_last_mod_ts"));
        assertEquals(stored[1], lastParam("/user/getMyScoreVersion", "bookmark_last_mod_ts"));
        assertEquals(stored[2], lastParam("/user/getMyScoreVersion", "utag_last_mod_ts"));
        assertEquals(stored[3], lastParam("/user/getBookmarked", "last_mod_ts"));
        assertEquals(stored[4], lastParam("/user/getUtags", "last_mod_ts"));
        assertEquals(stored[5], lastParam("/user/getContentTag", "last_mod_ts"));
        // The total is still four detail fetches, so the second sync downloaded nothing again.
        assertEquals(4, server.requests("/score/details").size());
    }

    @Test
    public void syncType4IsSentAsUtagLastModTsApartFromTheUserTagTimestamp() throws Exception {
        sync();
        long type4 = onWorker(() -> manager.getLastSyncTs(4));
        onWorker(() -> {
            // Only type 64 changes; type 4 keeps the time stored by the first sync.
            manager.updateSyncDetails(64, 1700003050L);
            return null;
        });

        sync();
        // utag_last_mod_ts still carries type 4's value, while getUtags takes the new type 64
        // value.
        assertEquals(type4, lastParam("/user/getMyScoreVersion", "utag_last_mod_ts"));
        assertEquals(1700003050L, lastParam("/user/getUtags", "last_mod_ts"));
    }

    @Test
    public void aScoreWithANewVersionIsUpdatedByTheNextSync() throws Exception {
        sync();
        // 1000 seconds past now, so the new mod_ts is newer than anything the first sync stored.
        long later = System.currentTimeMillis() / 1000 + 1000;
        // The replaced strings must match the stub's formatting exactly. Otherwise the file is
        // unchanged and the assertions below fail.
        Files.writeString(data, Files.readString(data)
                .replace("\"score_id\": 1001, \"version\": 3", "\"score_id\": 1001, \"version\": 4")
                .replace("\"mod_ts\": 1700000100", "\"mod_ts\": " + later));

        sync();
        // The second sync stored the new version and the new mod_ts for score 1001.
        assertEquals(4, (int) onWorker(() -> manager.getScore(1001).getVersion()));
        assertEquals(later, (long) onWorker(() -> manager.getScore(1001).getModTs()));
    }

    @Test
    public void aFailedDownloadLeavesItsQueueRowInStatus3AndTracksStatus0() throws Exception {
        onWorker(() -> {
            // Score 4242 is not in the stub data, so its download fails.
            long queueId = DownloadManager.queueScoreDownload(manager, 4242, 1, "Missing", 11, "Aoi Hoshino", false);
            DownloadManager.downloadScore(manager, queueId);
            return null;
        });

        assertEquals(3, (int) onWorker(() -> manager.getDownloadQueue().get(0).getStatus()));
        // The failed download is still reported to tracking, with status 0.
        JsonNode tracking = server.requests("/tracking/download").get(0);
        assertEquals(4242, tracking.get("score_id").asInt());
        assertEquals(0, tracking.get("status").asInt());
    }

    @Test
    public void tryStartSyncNeedsAProMemberWithATokenOnWifi() throws Exception {
        // Three attempts, each missing one condition: member type 1 first, then no token, then
        // Wi-Fi off.
        prefs.setMemberType(1);
        manager.tryStartSync();
        prefs.setMemberType(2);
        prefs.setUserToken(null);
        manager.tryStartSync();
        prefs.setUserToken("token-501");
        TestSupport.setWifi(false);
        // Mobile data stays connected, so only the Wi-Fi rule holds the sync back.
        assertTrue(Utils.isNetworkAvailable(RuntimeEnvironment.getApplication()));
        manager.tryStartSync();
        awaitSerialTasks();
        // No getMyScoreVersion request has arrived after the wait, so none of the three attempts
        // started a sync.
        assertTrue(server.requests("/user/getMyScoreVersion").isEmpty());

        TestSupport.setWifi(true);
        manager.tryStartSync();
        awaitSerialTasks();
        // With every condition met, exactly one sync reached the server.
        assertEquals(1, server.requests("/user/getMyScoreVersion").size());
    }

    @Test
    public void aRequestWithAWrongChecksumGetsNoResult() throws Exception {
        // The anonymous subclass's initializer runs after SignedRequest's constructor has built
        // body, so it edits the already signed body.
        SignedRequest request = new SignedRequest("/tracking/download", new JSONObject().put("status", 1)) {
            {
                // The param no longer matches the one the checksum was made from.
                setBody(body.replace("param=", "param=%20"));
            }
        };
        JsonResponseHandler handler = new JsonResponseHandler();

        // The server turns the request away, so execute gives null instead of the handler and
        // nothing is recorded.
        assertNull(onWorker(() -> request.execute(handler)));
        assertTrue(server.requests("/tracking/download").isEmpty());
    }
}
