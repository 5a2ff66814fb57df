/*
 * Tests DownloadManager's queue handling, sync timestamps, search and delete rules against a fresh
 * database. setUp points the API URL at a local port with no listener, so any download that
 * reaches the network fails. One test starts a MusicApiServer instead, to get a real download. The
 * assertions pin the queue statuses as the tests use them: 0 waiting, 1 claimed, 2 finished and 3
 * failed. Database work runs on onWorker threads, and the status helper reads the raw column.
 */
package com.mivevo.android.mivevo.lib;

import static com.mivevo.android.mivevo.TestSupport.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.mivevo.android.mivevo.TestSupport;
import com.mivevo.android.mivevo.lib.entity.DownloadQueue;
import com.mivevo.android.mivevo.lib.entity.Score;
import com.mivevo.android.mivevo.lib.entity.ScoreLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import musicapi.MusicApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private DownloadManager manager;
    private ScoreDao dao;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        // Nothing listens on port 9, so every download fails.
        System.setProperty("app.api.url", "http://127.0.0.1:9");
        manager = new DownloadManager(RuntimeEnvironment.getApplication());
        dao = DownloadDatabase.getInstance(RuntimeEnvironment.getApplication()).getScoreDao();
    }

    @After
    public void tearDown() {
        // Cleared so the URL does not carry into other test classes that read the same property.
        System.clearProperty("app.api.url");
    }

    private long queue(int scoreId, int status) {
        // Id 0 lets the database assign the key. The new id is returned so tests can find the row
        // again.
        return dao.insertDownloadQueue(new DownloadQueue(0, scoreId, "n", 1, "a", status, 1));
    }

    private void insertScore(int scoreId, String keywords) {
        // Only the id and keywords vary; the search test relies on the keywords.
        dao.insertScore(new Score(scoreId, 1, "n", 1, "u", 0, "C", 1, "a", 0, "", 0, "", 0, 0, "", "", 1, 0, "", keywords, 1, 1));
    }

    /**
     * Reads the status with raw SQL on a worker and wraps checked exceptions, so the helper also
     * fits the BooleanSupplier passed to TestSupport.await.
     */
    private int status(long queueId) {
        try {
            return onWorker(() -> {
                try (Cursor c = DownloadDatabase.getInstance(RuntimeEnvironment.getApplication())
                        .query("SELECT status FROM download_queue WHERE download_queue_id = " + queueId, null)) {
                    c.moveToFirst();
                    return c.getInt(0);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void syncTimestampIsInsertedThenUpdated() throws Exception {
        onWorker(() -> {
            // A type with no row reads as 0. The first update inserts a row and the second
            // overwrites it, while type 1 stays unset throughout.
            assertEquals(0, manager.getLastSyncTs(8));
            manager.updateSyncDetails(8, 100);
            assertEquals(100, manager.getLastSyncTs(8));
            manager.updateSyncDetails(8, 200);
            assertEquals(200, manager.getLastSyncTs(8));
            assertEquals(0, manager.getLastSyncTs(1));
            return null;
        });
    }

    @Test
    public void queueRowIsClaimedOnlyOnce() throws Exception {
        long id = onWorker(() -> queue(7, 0));
        onWorker(() -> {
            // markInProgress claims the waiting row by setting its status to 1.
            dao.markInProgress(id);
            return null;
        });
        assertEquals(1, status(id));
        onWorker(() -> {
            dao.updateDownloadQueueStatus(id, 2);
            // A second claim, as downloadScore makes it, leaves the finished row alone.
            DownloadManager.downloadScore(manager, id);
            return null;
        });
        // Had downloadScore claimed the row again, the failing API would have left status 3
        // instead of 2.
        assertEquals(2, status(id));
    }

    @Test
    public void retryQueueDownloadsAFailedRowAgain() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back.
        MusicApiServer server = new MusicApiServer(0, Path.of("stubs/api-data.json"), AppConfig.getApiKey());
        server.start();
        try {
            // The manager built in setUp is reused, so the new URL must apply to requests made
            // after this point.
            System.setProperty("app.api.url", "http://127.0.0.1:" + server.getPort());
            long id = onWorker(() -> queue(1001, 3));
            // The retry finishes away from the test thread, so the test polls until the row
            // reaches status 2.
            manager.retryQueue((int) id);
            TestSupport.await(() -> status(id) == 2);
            // The stored score has version 3 from the stub data, and the download was reported to
            // tracking exactly once.
            assertEquals(3, (int) onWorker(() -> manager.getScore(1001)).getVersion());
            assertEquals(1, server.requests("/tracking/download").size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchMatchesEveryWord() throws Exception {
        List<ScoreLite> found = onWorker(() -> {
            insertScore(1, "rock and blues");
            insertScore(2, "blues rock");
            insertScore(3, "rock");
            insertScore(4, "blues");
            // Every query word must appear, in any order. Scores 1 and 2 have both words, while 3
            // and 4 have only one each.
            return manager.searchScores("rock blues");
        });
        List<Integer> ids = new ArrayList<>();
        for (ScoreLite s : found) ids.add(s.getScoreId());
        assertEquals(List.of(1, 2), ids);
    }

    @Test
    public void deletedScoreIsNotQueuedBySyncButMayBeByRequest() throws Exception {
        onWorker(() -> {
            insertScore(7, "");
            queue(7, 0);
            queue(7, 3);
            long other = queue(8, 0);
            // Deleting score 7 removes its score row and both of its queue rows, the waiting one
            // (0) and the failed one (3).
            manager.deleteScore(7);
            assertNull(manager.getScore(7));
            List<DownloadQueue> rows = manager.getDownloadQueue();
            assertEquals(1, rows.size());
            assertEquals(other, rows.get(0).getDownloadQueueId());
            // With the last flag true, the deleted score is refused and 0 comes back. With the
            // flag false, the score is queued again under a fresh, larger id.
            assertEquals(0, DownloadManager.queueScoreDownload(manager, 7, 1, "n", 1, "a", true));
            assertTrue(DownloadManager.queueScoreDownload(manager, 7, 1, "n", 1, "a", false) > other);
            return null;
        });
    }

    @Test
    public void queueIsListedAndEveryWaitingRowIsProcessed() throws Exception {
        long waiting = onWorker(() -> queue(7, 0));
        List<DownloadQueue> rows = onWorker(() -> {
            queue(8, 2);
            queue(9, 3);
            return manager.getDownloadQueue();
        });
        assertEquals(3, rows.size());
        // The rows were inserted with statuses 0, 2 and 3 but are listed as 3, 2 and 0.
        assertEquals(List.of(3, 2, 0), List.of(rows.get(0).getStatus(), rows.get(1).getStatus(), rows.get(2).getStatus()));
        long finished = onWorker(() -> {
            long last = 0;
            // A hundred finished rows are added after the waiting one. Processing must still reach
            // the waiting row and must leave the finished rows alone.
            for (int i = 0; i < 100; i++) last = queue(100 + i, 2);
            DownloadManager.processDownloadQueue(manager);
            return last;
        });
        // Claimed, then failed against the unreachable API.
        assertEquals(3, status(waiting));
        assertEquals(2, status(finished));
    }
}
