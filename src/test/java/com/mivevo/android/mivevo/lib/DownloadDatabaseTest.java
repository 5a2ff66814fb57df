/*
 * Exercises the Room database that DownloadDatabase hands out as a process-wide instance. setUp
 * drops that instance, so each test opens its own file through getInstance. Every query runs
 * inside onWorker because Room refuses them on Robolectric's main thread. The tests cover a full
 * Score round trip, the upgrade of a hand-built version-one file that lacks the tag tables, and
 * clearAllTables emptying all seven tables.
 */
package com.mivevo.android.mivevo.lib;

import static com.mivevo.android.mivevo.TestSupport.onWorker;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mivevo.android.mivevo.TestSupport;
import com.mivevo.android.mivevo.lib.entity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {

    /**
     * Every table in the schema: one row goes into each before clearAllTables, and each count is
     * then checked.
     */
    private static final String[] TABLES = {"download_queue", "score", "bookmarked_score",
            "deleted_score", "sync_details", "utag", "content_tag"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Without this, the instance from an earlier test, tied to that test's application, would
        // be reused.
        TestSupport.resetDatabase();
    }

    @Test
    public void scoreSurvivesWriteAndRead() throws Exception {
        // The 23 arguments all differ from one another, so a column swapped or dropped on write or
        // read shows up in the comparison below.
        Score score = new Score(7, 2, "n", 3, "su", 4, "ok", 5, "an", 6, "cn", 8, "ln", 9, 10,
                "url", "wurl", 11, 12, "enc", "kw", 13L, 14L);
        ScoreDao dao = DownloadDatabase.getInstance(app).getScoreDao();
        Score found = onWorker(() -> {
            dao.insertScore(score);
            return dao.findScore(7);
        });
        ObjectMapper mapper = new ObjectMapper();
        JsonNode expected = mapper.valueToTree(score);
        // Jackson turns both objects into trees of their bean properties. The size check makes
        // sure all 23 properties take part in the comparison.
        assertEquals(23, expected.size());
        assertEquals(expected, mapper.valueToTree(found));
    }

    @Test
    public void versionOneFileIsMigrated() throws Exception {
        // The file is created under the name getInstance opens, before getInstance first runs, so
        // Room finds an existing database instead of making one.
        SQLiteDatabase v1 = app.openOrCreateDatabase("download.db", 0, null);
        // The version-one schema is these five tables, with no utag or content_tag table.
        v1.execSQL("CREATE TABLE `download_queue` (`download_queue_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `score_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `artist_id` INTEGER NOT NULL, `artist_name` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_datetime` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `score` (`score_id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `submit_user_name` TEXT NOT NULL, `original_capo` INTEGER NOT NULL, `original_key` TEXT NOT NULL, `artist_id` INTEGER NOT NULL, `artist_name` TEXT NOT NULL, `composer_id` INTEGER NOT NULL, `composer_name` TEXT NOT NULL, `lyricist_id` INTEGER NOT NULL, `lyricist_name` TEXT NOT NULL, `song_id` INTEGER NOT NULL, `robot_score_id` INTEGER NOT NULL, `score_url` TEXT NOT NULL, `web_score_url` TEXT NOT NULL, `status` INTEGER NOT NULL, `msg_id` INTEGER NOT NULL, `enc_sections` TEXT NOT NULL, `keywords` TEXT NOT NULL, `create_ts` INTEGER NOT NULL, `mod_ts` INTEGER NOT NULL, PRIMARY KEY(`score_id`))");
        v1.execSQL("CREATE TABLE `bookmarked_score` (`score_id` INTEGER NOT NULL, `mod_ts` INTEGER NOT NULL, PRIMARY KEY(`score_id`))");
        v1.execSQL("CREATE TABLE `deleted_score` (`score_id` INTEGER NOT NULL, PRIMARY KEY(`score_id`))");
        v1.execSQL("CREATE TABLE `sync_details` (`sync_type_bit` INTEGER NOT NULL, `last_sync_ts` INTEGER NOT NULL, PRIMARY KEY(`sync_type_bit`))");
        // Room's bookkeeping table and identity row, so the file looks like one Room created.
        v1.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        v1.execSQL("INSERT INTO room_master_table VALUES(42, '019313084f58df5e3df748483731afed')");
        // A sync row whose value must survive the upgrade.
        v1.execSQL("INSERT INTO sync_details VALUES(8, 123)");
        // Version 1 makes the open through getInstance take the upgrade path rather than create a
        // fresh schema.
        v1.setVersion(1);
        v1.close();

        ScoreDao dao = DownloadDatabase.getInstance(app).getScoreDao();
        onWorker(() -> {
            // Reading the row written before the upgrade shows the data was kept. The tag inserts
            // and finds show that the new tables exist.
            assertEquals(123, dao.findSyncDetails(8).getLastSyncTs());
            dao.insertUtag(new Utag(5, "jazz", 1, 2, 3));
            dao.insertContentTag(new ContentTag(5, 7, 1, 0, 3));
            assertEquals("jazz", dao.findUtag(5).getTag());
            assertEquals(7, dao.findContentTag(5, 7).getContentId());
            return null;
        });
    }

    @Test
    public void clearAllTablesEmptiesEveryTable() throws Exception {
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        ScoreDao dao = db.getScoreDao();
        onWorker(() -> {
            // One row per table, including both tag tables, so every count starts above zero.
            dao.insertDownloadQueue(new DownloadQueue(0, 7, "n", 1, "a", 0, 1));
            dao.insertScore(new Score(7, 1, "n", 1, "u", 0, "C", 1, "a", 0, "", 0, "", 0, 0, "", "", 1, 0, "", "", 1, 1));
            dao.insertBookmarkedScore(new BookmarkedScore(7, 1));
            dao.insertDeletedScore(new DeletedScore(8));
            dao.insertSyncDetails(new SyncDetails(1, 1));
            dao.insertUtag(new Utag(5, "jazz", 1, 1, 1));
            dao.insertContentTag(new ContentTag(5, 7, 1, 0, 1));
            // Room's clearAllTables must run off the main thread, which onWorker provides.
            db.clearAllTables();
            for (String table : TABLES) {
                try (Cursor c = db.query("SELECT count(*) FROM " + table, null)) {
                    c.moveToFirst();
                    // The table name is the failure message, so it names any table left with rows.
                    assertEquals(table, 0, c.getInt(0));
                }
            }
            return null;
        });
    }
}
