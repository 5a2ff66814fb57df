/*
 * Keeps a local database copy of the user's scores, bookmarks, utags and content tags in step with
 * the web API, and answers the app's offline list and search queries from that copy. A sync run
 * (SyncTask) wraps its work in beginSync and endSync. Inside, it drains pending download-queue
 * rows, asks the server which score versions to queue, drains again, then pulls bookmark, utag and
 * content-tag changes since each stored sync timestamp. downloadScore fetches one score's details,
 * writes it, and marks its queue row done or failed. The paused flag, status and a running-task
 * counter are shared under the manager's lock, and status changes go out as a local broadcast.
 */
package com.mivevo.android.mivevo.lib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mivevo.android.mivevo.lib.entity.Artist;
import com.mivevo.android.mivevo.lib.entity.BookmarkedScore;
import com.mivevo.android.mivevo.lib.entity.ContentTag;
import com.mivevo.android.mivevo.lib.entity.DeletedScore;
import com.mivevo.android.mivevo.lib.entity.DownloadQueue;
import com.mivevo.android.mivevo.lib.entity.Score;
import com.mivevo.android.mivevo.lib.entity.ScoreLite;
import com.mivevo.android.mivevo.lib.entity.SyncDetails;
import com.mivevo.android.mivevo.lib.entity.Utag;
import com.mivevo.android.mivevo.lib.webapi.JsonResponseHandler;
import com.mivevo.android.mivevo.lib.webapi.WebApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager
{
    /**
     * Values of status, which noticeSyncStatus broadcasts; status starts as STATUS_STOP and
     * beginSync, pause and endSync move it between the three.
     */
    protected static final String STATUS_PAUSED = "paused";
    protected static final String STATUS_SYNC = "syncing";
    private static final String STATUS_STOP = "stop";
    private static final String TAG = "download";

    /**
     * The database handle, its DAO, the app context used for network checks and broadcasts, and
     * the session that tryStartSync reads the member type and user token from.
     */
    private DownloadDatabase database;
    private ScoreDao scoreDao;
    private Context context;
    private AppPreferences session;
    /**
     * Current sync state and the text time of the last finished sync; lastSyncDatetime stays empty
     * until endSync first reaches its stop branch.
     */
    private String status;
    private String lastSyncDatetime;
    /**
     * Last sync_details object from the score-version response; endSync uses its sync_types bits
     * and sync_ts to save timestamps for types 1, 2 and 4.
     */
    private JSONObject syncDetails;
    /**
     * Set by pause, cleared only by beginSync when no sync is running; while true, downloadScore
     * skips every queue row and a manual SyncTask does nothing.
     */
    private boolean paused;
    /**
     * Number of tasks between beginSync and endSync, read and changed only while holding the
     * manager's lock; only the task that brings it back from 1 to 0 does the stop work.
     */
    private int syncCount = 0;

    public DownloadManager(Application application)
    {
        database = DownloadDatabase.getInstance(application);
        context = application.getApplicationContext();
        scoreDao = database.getScoreDao();
        session = new AppPreferences();
        syncDetails = null;
        paused = false;
        status = STATUS_STOP;
        lastSyncDatetime = "";
    }

    protected void setStatus(String status)
    {
        this.status = status;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public void setSyncDetails(JSONObject syncDetails)
    {
        this.syncDetails = syncDetails;
    }

    public void tryStartSync()
    {
        // Each check returns without starting anything, so only a member of type 2 with a user
        // token and a network gets past here.
        if (session.getMemberType() != 2)
        {
            Log.e("offline", "Not Premium User. Dun start Download Manager");
            return;
        }
        if (session.getUserToken() == null)
        {
            Log.e("offline", "Not logged in , manager will not be started");
            return;
        }

        if (!Utils.isNetworkAvailable(context)) {
            Log.i(TAG, "No network. cannot start sync task");
            return;
        }

        // An automatic sync starts only on Wi-Fi; on any other network the method ends silently
        // with no log.
        if (Utils.isWifiConnected(context))
            startSync();
    }

    public void startSync()
    {
        startSyncTask(false);
    }

    public void startSyncTask(boolean manual)
    {
        // execute() runs the task on AsyncTask's shared serial executor, so sync runs started here
        // queue up behind each other instead of overlapping.
        new SyncTask(this, manual).execute();
    }

    protected void updateSyncDetails(int syncType, long syncTs)
    {
        // Insert-or-update keyed by sync type, so each type keeps at most one timestamp row as
        // long as it is written only through this method.
        SyncDetails syncDetails = scoreDao.findSyncDetails(syncType);
        if (syncDetails == null)
        {
            Log.i(TAG, "create syncDetails " + syncType+ ": " + syncTs);
            scoreDao.insertSyncDetails(new SyncDetails(syncType, syncTs));
        }
        else
        {
            Log.i(TAG, "updated syncDetails " + syncType+ ": " + syncTs);
            scoreDao.updateSyncDetails(syncType, syncTs);
        }
    }

    public void deleteScore(int scoreId)
    {
        // The queue rows go first so a pending download cannot recreate the score. The
        // DeletedScore marker then makes queueScoreDownload skip this score in later syncs when
        // checkDeleted is true. A later successful insert in downloadScore removes the marker
        // again.
        scoreDao.deleteDownloadQueueByScoreId(scoreId);
        scoreDao.deleteScore(scoreId);
        scoreDao.insertDeletedScore(new DeletedScore(scoreId));
    }
    
    public List<ScoreLite> getScoresByArtist(int artistId, String sort)
    {
        // The sort argument must not be null, since equalsIgnoreCase is called on it. Any value
        // other than the listed keys keeps the default order; the same holds for the other list
        // queries below.
        String extraSort = "ORDER BY name ASC";
        if (sort.equalsIgnoreCase("name_asc"))
            extraSort = "ORDER BY name ASC";
        else if (sort.equalsIgnoreCase("name_desc"))
            extraSort = "ORDER BY name DESC";

        String sql = "SELECT score_id, version, name," +
                " artist_id, artist_name, status," +
                " create_ts, mod_ts, submit_user_name" +
                " FROM score" +
                " WHERE artist_id = " + artistId + " " + extraSort;

        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return scoreDao.findScoreLitesByCriteria(query);
    }

    public List<Artist> getArtists(String sort)
    {
        String extraSort = "ORDER BY artist_name ASC";
        if (sort.equalsIgnoreCase("name_asc"))
            extraSort = "ORDER BY artist_name ASC";
        else if (sort.equalsIgnoreCase("name_desc"))
            extraSort = "ORDER BY artist_name DESC";

        // Artists come from the score table grouped by artist_id, so only artists with at least
        // one stored score appear.
        String sql = "SELECT artist_id, artist_name FROM score GROUP BY artist_id " + extraSort;
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return scoreDao.findArtists(query);
    }

    public List<ScoreLite> getBookmarkedScores(String sort)
    {
        // Default order is newest bookmark first. The inner join drops any bookmark whose score
        // row is not stored locally.
        String extraSort = "ORDER BY bs.mod_ts DESC";
        if (sort.equalsIgnoreCase("name_asc"))
            extraSort = "ORDER BY s.name ASC";
        else if (sort.equalsIgnoreCase("name_desc"))
            extraSort = "ORDER BY s.name DESC";
        else if (sort.equalsIgnoreCase("mod_ts_asc"))
            extraSort = "ORDER BY bs.mod_ts ASC";
        else if (sort.equalsIgnoreCase("mod_ts_desc"))
            extraSort = "ORDER BY bs.mod_ts DESC";

        String sql = "SELECT s.score_id, s.version, s.name," +
                " s.artist_id, s.artist_name, s.status," +
                " s.create_ts, s.mod_ts, s.submit_user_name" +
                " FROM bookmarked_score bs" +
                " INNER JOIN score s ON bs.score_id = s.score_id " + extraSort;

        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return scoreDao.findBookmarkedScoreLites(query);
    }

    public String getStatus()
    {
        return status;
    }


    public String getLastSyncDatetime()
    {
        return lastSyncDatetime;
    }

    protected long getLastSyncTs(int syncType)
    {
        // A sync type with no row gives 0, so the first sync of each type asks the server for
        // everything since timestamp 0.
        SyncDetails result = scoreDao.findSyncDetails(syncType);
        long lastSyncTs = 0;
        if (result != null)
        {
            lastSyncTs = result.getLastSyncTs();
        }
        return lastSyncTs;
    }

    public List<DownloadQueue> getDownloadQueue()
    {
        return scoreDao.getAllDownloads();
    }

    public void retryQueue(int downloadQueueId)
    {
        // Uses the thread-pool executor, so a retry can run while a SyncTask is active. beginSync,
        // endSync and downloadScore serialize on the manager's lock.
        new RetryQueueTask(this, downloadQueueId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public List<ScoreLite> getUserScores(int userId, String sort)
    {
        // Default order is newest created first.
        String extraSort = "ORDER BY create_ts DESC";
        if (sort.equalsIgnoreCase("name_asc"))
            extraSort = "ORDER BY name ASC";
        else if (sort.equalsIgnoreCase("name_desc"))
            extraSort = "ORDER BY name DESC";
        else if (sort.equalsIgnoreCase("create_ts_asc"))
            extraSort = "ORDER BY create_ts ASC";
        else if (sort.equalsIgnoreCase("create_ts_desc"))
            extraSort = "ORDER BY create_ts DESC";

        String sql = "SELECT score_id, version, name," +
                " artist_id, artist_name, status," +
                " create_ts, mod_ts, submit_user_name" +
                " FROM score" +
                " WHERE user_id = " + userId + " " + extraSort;

        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return scoreDao.findScoreLitesByFilter(query);
    }

    public List<ScoreLite> searchScores(String keyword)
    {
        // Splitting on single spaces: "love song" gives two ANDed LIKE clauses with "%love%" and
        // "%song%". An empty keyword or a double space yields an empty token and the pattern "%%".
        String[] keywords = keyword.split(" ");
        String sql = "SELECT score_id, version, name," +
                " artist_id, artist_name, status," +
                " create_ts, mod_ts, submit_user_name" +
                " FROM score" +
                " WHERE 1=1";

        // keywords are passed as bound arguments
        List<Object> args = new ArrayList<>();
        for (String v : keywords)
        {
            sql += " AND keywords like ?";
            args.add("%" + v + "%");
        }

        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql, args.toArray());
        return scoreDao.findScoreLitesByQuery(query);
    }

    public Score getScore(int scoreId)
    {
        return scoreDao.findScore(scoreId);
    }

    public List<ScoreLite> getContentTagScores(int utagId, String sort)
    {
        // Default order is most recently tagged first; only scores stored locally are returned
        // because of the inner join.
        String extraSort = "ORDER BY ct.mod_ts DESC";
        if (sort.equalsIgnoreCase("name_asc"))
            extraSort = "ORDER BY s.name ASC";
        else if (sort.equalsIgnoreCase("name_desc"))
            extraSort = "ORDER BY s.name DESC";
        else if (sort.equalsIgnoreCase("mod_ts_asc"))
            extraSort = "ORDER BY ct.mod_ts ASC";
        else if (sort.equalsIgnoreCase("mod_ts_desc"))
            extraSort = "ORDER BY ct.mod_ts DESC";

        String sql = "SELECT s.score_id, s.version, s.name," +
                " s.artist_id, s.artist_name, s.status," +
                " s.create_ts, s.mod_ts, s.submit_user_name" +
                " FROM content_tag ct" +
                " INNER JOIN score s ON ct.content_id = s.score_id" +
                " WHERE ct.utag_id = " + utagId + " " + extraSort;

        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return scoreDao.findContentTagScoreLites(query);
    }

    public List<Utag> getUtags(String sort)
    {
        // The name sorts order by the tag column; the default is most recently modified first.
        String extraSort = "ORDER BY mod_ts DESC";
        if (sort.equalsIgnoreCase("name_asc"))
            extraSort = "ORDER BY tag ASC";
        else if (sort.equalsIgnoreCase("name_desc"))
            extraSort = "ORDER BY tag DESC";
        else if (sort.equalsIgnoreCase("mod_ts_asc"))
            extraSort = "ORDER BY mod_ts ASC";
        else if (sort.equalsIgnoreCase("mod_ts_desc"))
            extraSort = "ORDER BY mod_ts DESC";


        String sql = "SELECT * FROM utag " + extraSort;
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql);
        return scoreDao.findUtagsByQuery(query);
    }

    public void pause()
    {
        // The status becomes paused rather than stop, so the next beginSync sees a non-syncing
        // status and clears the paused flag again.
        paused = true;
        setStatus(STATUS_PAUSED);
        noticeSyncStatus();
    }

    public void closeDatabase()
    {
        database.close();
    }


    public static class SyncTask extends AsyncTask<Void, Void, Void>
    {
        private final DownloadManager manager;
        boolean manual;
        SyncTask(DownloadManager manager, boolean manual)
        {
            this.manager = manager;
            this.manual = manual;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // Without a network the manager is paused and broadcast as paused. beginSync is never
            // reached, so syncCount is untouched.
            if (!Utils.isNetworkAvailable(manager.context))
            {
                Log.i(TAG, "No Internet, stop sync");
                manager.pause();
                return null;
            }
            if (manual && manager.paused)
            {
                Log.i(TAG, "Manuel paused, dun trigger sync task");
                return null;
            }

            try
            {
                // The order matters. The first queue pass drains rows left pending from earlier
                // runs. syncScoreVersions then queues new versions, which the second pass
                // downloads. The bookmark, utag and content-tag passes each catch their own
                // errors, so one failing does not stop the next.
                manager.beginSync(manager);
                manager.scoreDao.trimDownloadQueue();
                manager.scoreDao.resetInProgress();
                DownloadManager.processDownloadQueue(manager);

                DownloadManager.syncScoreVersions(manager);

                DownloadManager.processDownloadQueue(manager);

                DownloadManager.syncBookmarks(manager);

                DownloadManager.syncUtags(manager);

                DownloadManager.syncContentTags(manager);
            }finally
            {
                // In finally, so the counter taken by beginSync is given back even when a step
                // throws.
                manager.endSync(manager);
            }
            return null;
        }
    }

    public static class RetryQueueTask extends AsyncTask<Void, Void, Void>
    {
        private final DownloadManager manager;
        private final int queueId;
        RetryQueueTask(DownloadManager manager, int queueId)
        {
            this.manager = manager;
            this.queueId = queueId;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                Log.i(TAG, "RetryDownloadQueueAsync");
                manager.beginSync(manager);
                // The row is reset before downloadScore reads it, and downloadScore runs only if
                // the manager is not paused.
                manager.scoreDao.resetDownloadQueue(queueId);
                DownloadManager.downloadScore(manager, queueId);
            }finally
            {
                manager.endSync(manager);
            }
            return null;
        }
    }

    public static class QueueScoreTask extends AsyncTask<Void, Void, Void> {
        private final DownloadManager manager;
        private final int scoreId;
        private final int version;
        private final String name;
        private final int artistId;
        private final String artistName;

        public QueueScoreTask(DownloadManager manager, int scoreId, int version, String name, int artistId, String artistName)
        {
            this.manager = manager;
            this.scoreId = scoreId;
            this.version = version;
            this.name = name;
            this.artistId = artistId;
            this.artistName = artistName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Log.i(TAG, "RetryDownloadQueueAsync");
                manager.beginSync(manager);
                // checkDeleted is false here, so a locally deleted score can still be queued by
                // this request. When the score is already at this version or already queued, the
                // method gets 0 instead of a row id.
                long queueId = DownloadManager.queueScoreDownload(manager, scoreId, version, name, artistId, artistName, false);
                DownloadManager.downloadScore(manager, queueId);
            } finally {
                manager.endSync(manager);
            }
            return null;
        }
    }

    public static void syncBookmarks(DownloadManager manager)
    {
        Log.d(TAG, "Going to Sync Bookmark");
        try
        {
            JSONObject postParams = new JSONObject();
            // Sync type 8 stores the bookmark timestamp; the server returns only bookmarks changed
            // since last_mod_ts.
            long lastSyncTs = manager.getLastSyncTs(8);
            postParams.put("last_mod_ts", lastSyncTs);
            WebApiRequest request = new SignedRequest("/user/getBookmarked", postParams);
            request.setTimeout(0);
            JsonResponseHandler jsonHandler = new JsonResponseHandler();
            request.execute(jsonHandler);
            JSONObject result = jsonHandler.readJson().getJSONObject("result");

            JSONArray bookmarks = result.getJSONArray("bookmarked_scores");
            for (int i=0; i < bookmarks.length(); i++)
            {
                // optJSONObject returns null for a non-object element, and the getInt that follows
                // then throws into the outer catch.
                JSONObject bookmark = bookmarks.optJSONObject(i);
                int scoreId = bookmark.getInt("score_id");
                int status = bookmark.getInt("status");
                long modTs = bookmark.getLong("mod_ts");

                BookmarkedScore bookmarkedScore = manager.scoreDao.findBookmarkedScore(scoreId);
                boolean bUpdate = false;
                boolean bCreate = false;
                // Only two cases act: a stored bookmark with status 0 is deleted, and a missing
                // bookmark with status 1 is inserted with its mod_ts. For example, score 5 stored
                // with status 0 is removed; score 7 missing with status 0 is ignored.
                if (bookmarkedScore != null)
                {
                    if (status == 0)
                        bUpdate = true;
                }
                else
                {
                    if (status == 1)
                        bCreate = true;
                }

                if (bUpdate)
                {
                    manager.scoreDao.deleteBookmarkedScore(scoreId);
                }

                if (bCreate)
                {
                    BookmarkedScore bs = new BookmarkedScore(scoreId, modTs);
                    manager.scoreDao.insertBookmarkedScore(bs);
                }
            }

            // Saved only after every element is applied; any exception above skips this, so the
            // next run resends the old last_mod_ts.
            long syncTs = result.getLong("sync_ts");
            manager.updateSyncDetails(8, syncTs);

        } catch (Exception e)
        {
            Log.e(TAG, e.toString());

        }
    }


    public static void syncUtags(DownloadManager manager)
    {
        Log.d(TAG, "Going to Sync utags");
        try
        {
            JSONObject postParams = new JSONObject();
            long lastSyncTs = manager.getLastSyncTs(64);
            postParams.put("last_mod_ts", lastSyncTs);
            WebApiRequest request = new SignedRequest("/user/getUtags", postParams);
            request.setTimeout(0);
            JsonResponseHandler jsonHandler = new JsonResponseHandler();
            request.execute(jsonHandler);
            JSONObject result = jsonHandler.readJson().getJSONObject("result");

            JSONArray utags = result.getJSONArray("utags");
            for (int i=0; i < utags.length(); i++)
            {
                JSONObject utagObj = utags.optJSONObject(i);
                int utagId = utagObj.getInt("utag_id");
                int tagType = utagObj.getInt("tag_type");
                String tagName = utagObj.getString("tag");
                int status = utagObj.getInt("status");
                int scoreCount = utagObj.getInt("score_count");
                long modTs = utagObj.getLong("mod_ts");
                Utag utag = manager.scoreDao.findUtag(utagId);
                boolean bUpdate = false;
                boolean bCreate = false;
                boolean bDelete = false;

                // A stored utag with status other than 1 is deleted. With status 1, it is
                // rewritten only when score_count differs or the name differs ignoring case, so
                // "Rock" to "rock" alone does not update. A missing utag is inserted only with
                // status 1.
                if (utag != null)
                {
                    if (status != 1)
                        bDelete = true;

                    if(bDelete)
                        bUpdate = false;
                    else
                    {
                        if (scoreCount != utag.getScoreCount() || !tagName.equalsIgnoreCase(utag.getTag()))
                            bUpdate = true;
                    }

                }
                else
                {
                    if (status == 1)
                        bCreate = true;
                }

                if (bDelete)
                     manager.scoreDao.deleteUtag(utagId);

                if (bUpdate)
                    manager.scoreDao.updateUtag(new Utag(utagId, tagName, tagType, scoreCount, modTs));

                if (bCreate)
                    manager.scoreDao.insertUtag(new Utag(utagId, tagName, tagType, scoreCount, modTs));

            }

            // As with bookmarks, sync type 64's timestamp moves forward only after the whole list
            // is applied.
            long syncTs = result.getLong("sync_ts");
            manager.updateSyncDetails(64, syncTs);
        } catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }

    public static void syncContentTags(DownloadManager manager)
    {
        Log.d(TAG, "Going to Sync ContentTags");
        try
        {
            JSONObject postParams = new JSONObject();
            long lastSyncTs = manager.getLastSyncTs(128);
            postParams.put("last_mod_ts", lastSyncTs);
            WebApiRequest request = new SignedRequest("/user/getContentTag", postParams);
            request.setTimeout(0);
            JsonResponseHandler jsonHandler = new JsonResponseHandler();
            request.execute(jsonHandler);
            JSONObject result = jsonHandler.readJson().getJSONObject("result");

            JSONArray contentTags = result.getJSONArray("content_tags");
            for (int i=0; i < contentTags.length(); i++)
            {
                JSONObject contentTagObj = contentTags.optJSONObject(i);
                int utagId = contentTagObj.getInt("utag_id");
                int contentId = contentTagObj.getInt("content_id");
                int tagType = contentTagObj.getInt("tag_type");
                int order = contentTagObj.getInt("order");

                int status = contentTagObj.getInt("status");
                long modTs = contentTagObj.getLong("mod_ts");
                ContentTag contentTag = manager.scoreDao.findContentTag(utagId, contentId);
                boolean bCreate = false;
                boolean bDelete = false;

                // Links are only added or removed: a missing link with status 1 is inserted and a
                // stored link with status 0 is deleted. A stored link is never rewritten, so a
                // changed order value does not reach an existing row.
                if (contentTag == null)
                {
                    if (status == 1)
                        bCreate = true;

                }
                else if (status == 0)
                {
                    bDelete = true;
                }

                if (bCreate)
                    manager.scoreDao.insertContentTag(new ContentTag(utagId, contentId, tagType, order, modTs));

                if (bDelete)
                    manager.scoreDao.deleteContentTag(utagId, contentId);

            }

            // Sync type 128's timestamp is saved only after the whole list is applied.
            long syncTs = result.getLong("sync_ts");
            manager.updateSyncDetails(128, syncTs);
        } catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }

    public static void syncScoreVersions(DownloadManager manager)
    {
        try
        {
            JSONObject postParams = new JSONObject();
            // Types 1, 2 and 4 are sent as the myscore, bookmark and utag timestamps; they are
            // saved later by endSync, not here.
            long myscoreLastModTs = manager.getLastSyncTs(1);
            long bookmarkLastModTs = manager.getLastSyncTs(2);
            long utagLastModTs = manager.getLastSyncTs(4);
            postParams.put("myscore_last_mod_ts", myscoreLastModTs);
            postParams.put("bookmark_last_mod_ts", bookmarkLastModTs);
            postParams.put("utag_last_mod_ts", utagLastModTs);
            WebApiRequest request = new SignedRequest("/user/getMyScoreVersion", postParams);
            request.setTimeout(0);
            JsonResponseHandler jsonHandler = new JsonResponseHandler();
            request.execute(jsonHandler);


            JSONObject result = jsonHandler.readJson().getJSONObject("result");
            JSONArray scores = result.getJSONArray("scores_version");
            for (int i = 0; i < scores.length(); i++)
            {
                JSONObject scoreObj = scores.getJSONObject(i);
                int scoreId = scoreObj.getInt("score_id");
                int version = scoreObj.getInt("version");
                String name = scoreObj.getString("name");
                int artistId = scoreObj.getInt("artist_id");
                String artistName = scoreObj.getString("artist_name");
                // checkDeleted is true, so scores the user deleted locally are not queued again by
                // a sync.
                queueScoreDownload(manager, scoreId, version, name, artistId, artistName, true);
            }

            // Stored only after every score entry is queued, so if any entry throws, endSync does
            // not receive this sync_details.
            JSONObject syncDetails = result.getJSONObject("sync_details");
            manager.setSyncDetails(syncDetails);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }



    public static void downloadScore(DownloadManager manager, long downloadQueueId)
    {
        // The network check runs before taking the lock, so a missing network pauses the manager
        // even while another download holds it.
        if (!Utils.isNetworkAvailable(manager.context))
        {
            Log.i(TAG, "No Internet, stop sync");
            manager.pause();
            return;
        }
        // The lock makes downloads run one at a time across SyncTask, RetryQueueTask and
        // QueueScoreTask. It also makes beginSync and endSync wait while a download is running.
        synchronized(manager)
        {
            if (manager.paused)
            {
                Log.i(TAG, "isPause now. skip download Score for queue_id: " + downloadQueueId);
                return;
            }

            int scoreId = 0;
            int version = 0;
            try
            {
                Log.i(TAG, "Going to download Score for queue_id: " + downloadQueueId);
                // The row is marked in progress before it is looked up, so the mark is attempted
                // even when the lookup then finds nothing.
                manager.scoreDao.markInProgress(downloadQueueId);

                // check download queue from database
                DownloadQueue queue = manager.scoreDao.findDownloadQueueById(downloadQueueId);
                if (queue == null)
                {
                    Log.i(TAG, "Queue not in processing, nothing to do");
                    return;
                }

                scoreId = queue.getScoreId();

                Log.i(TAG, "Going to Download score_id: " + scoreId);
                // Runs while holding the lock, so consecutive downloads are spaced at least 200 ms
                // apart.
                Thread.sleep(200);
                JSONObject postParams = new JSONObject();
                postParams.put("score_id", scoreId);
                WebApiRequest request = new SignedRequest("/score/details", postParams);
                request.setTimeout(0);
                JsonResponseHandler jsonHandler = new JsonResponseHandler();
                request.execute(jsonHandler);

                JSONObject scoreJson = jsonHandler.readJson().getJSONObject("result");

                // From here the id and version come from the server's response; they are also what
                // the tracking calls report.
                scoreId = scoreJson.getInt("score_id");
                version = scoreJson.getInt("version");

                // Three outcomes: the same version stored does no write, a different version
                // replaces the row, and no stored row inserts it. Only the two write paths send
                // tracking status 1. All three still mark the queue row 2.
                Score score = manager.scoreDao.findScore(scoreId);
                if (score != null)
                {
                    // score downloaded before, check version
                    if (score.getVersion() == version)
                        Log.i(TAG, "This score is the most updated version. No need to update, " + scoreId + " - " + version);
                    else // version outdated. do update
                    {
                        Score downloadScore = new ObjectMapper().readValue(scoreJson.toString(), Score.class);
                        manager.scoreDao.updateScore(downloadScore);
                        sendDownloadTracking(scoreId, version, 1);
                    }
                } else
                {
                    // not downloaded before, create score
                    Log.i(TAG, scoreJson.toString());
                    Score downloadScore = new ObjectMapper().readValue(scoreJson.toString(), Score.class);
                    manager.scoreDao.insertScore(downloadScore);
                    // Clearing the DeletedScore marker lets later syncs queue updates for this
                    // score again.
                    manager.scoreDao.deleteDeletedScore(scoreId);
                    Log.i(TAG, "Downloaded for score: " + scoreId);
                    sendDownloadTracking(scoreId, version, 1);
                }

                // set download queue status to 2
                manager.scoreDao.updateDownloadQueueStatus(downloadQueueId, 2);
            } catch (Exception e)
            {
                Log.e(TAG, e.toString());
                // Any failure, including JSON mapping or DAO errors, marks the row 3 and reports
                // tracking status 0. If the failure came before the response was read, scoreId and
                // version may still be the queue's id and 0.
                manager.scoreDao.updateDownloadQueueStatus(downloadQueueId, 3);
                try
                {
                    sendDownloadTracking(scoreId, version, 0);
                } catch (Exception e2)
                {
                    Log.e(TAG, e2.toString());
                }
            }
        }
    }

    public static void endSync(DownloadManager manager)
    {
        synchronized (manager)
        {
            try
            {
                // Worked case: two overlapping tasks raise the count to 2. The first to finish
                // sees 2, returns early, and finally drops it to 1. The second sees 1, so it sets
                // status stop, stamps the time, saves timestamps and broadcasts, then drops it to
                // 0.
                if (manager.syncCount > 1)
                {
                    Log.i(TAG, "still async task, not update to end");
                    return;
                }
                manager.setStatus(STATUS_STOP);
                manager.lastSyncDatetime = Utils.formatDate("yyyy-MM-dd HH:mm");

                if (manager.syncDetails != null)
                {
                    int syncTypes = manager.syncDetails.getInt("sync_types");
                    long syncTs = manager.syncDetails.getLong("sync_ts");
                    // sync_types is read as bit flags: for example 5 saves sync_ts for types 1 and
                    // 4 but not 2.
                    int [] syncTypeArr = {1, 2, 4};
                    for (int type : syncTypeArr)
                    {
                        if ((syncTypes & type) != 0)
                            manager.updateSyncDetails(type, syncTs);
                    }
                }
                manager.noticeSyncStatus();
            } catch (JSONException e)
            {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }finally
            {
                // Runs on every path, including the early return above, so each beginSync is
                // matched by exactly one decrement.
                manager.syncCount--;
                Log.i(TAG, "syncCnt-- :" + manager.syncCount);
            }
        }
    }

    public static void beginSync(DownloadManager manager)
    {
        synchronized (manager)
        {
            manager.syncCount++;
            Log.i(TAG, "syncCnt :" + manager.syncCount);
            // Only the first task to start a sync clears paused and broadcasts; a task joining a
            // running sync just raises the count.
            if (manager.status.equalsIgnoreCase(STATUS_SYNC))
            {
                Log.i(TAG, "Already Syncing now");
            } else
            {
                manager.setPaused(false);
                manager.setStatus(STATUS_SYNC);
                manager.noticeSyncStatus();
            }
        }
    }

    public static void processDownloadQueue(DownloadManager manager)
    {
        // The pending list is read once, so rows queued after this call are left for the next
        // pass. Each row then goes through downloadScore, which checks the network and paused flag
        // for each row.
        List<DownloadQueue> list = manager.scoreDao.getPendingDownloads();
        for (DownloadQueue queue : list)
        {
            downloadScore(manager, queue.getDownloadQueueId());
        }
    }

    private void noticeSyncStatus()
    {
        Log.d(TAG, "noticeSyncStatus: "+ status);
        // Local broadcast with action "download-status-updated", carrying the status and
        // lastSyncDatetime extras, so only receivers inside this app get it.
        Intent intent = new Intent("download-status-updated");
        intent.putExtra("status", status);
        intent.putExtra("lastSyncDatetime", lastSyncDatetime);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDownloadTracking(int scoreId, int version, int status)
    {
        // Errors are logged and swallowed, so a failed tracking call never changes a download's
        // result or queue status.
        try
        {
            JSONObject postParams = new JSONObject();
            postParams.put("score_id", scoreId);
            postParams.put("version", version);
            postParams.put("status", status);
            WebApiRequest request = new SignedRequest("/tracking/download", postParams);
            request.setTimeout(0);
            JsonResponseHandler jsonHandler = new JsonResponseHandler();
            request.execute(jsonHandler);
            Log.d(TAG, "sent tran for "+scoreId+"-"+version+"-"+status);
        } catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }

    public static long queueScoreDownload(DownloadManager manager, int scoreId, int version, String name,
                                    int artistId, String artistName, boolean checkDeleted)
    {
        // check downloaded
        Score score = manager.scoreDao.findScore(scoreId);
        // Checks run cheapest first. A stored score already at this version, a row already queued
        // for the score, or, when asked, a DeletedScore marker each return 0. Otherwise a new row
        // is inserted with the current time in seconds.
        if (score != null && score.getVersion() == version)
        {
            Log.i(TAG, "Already Downloaded for score_id: " + scoreId + ", version: " + version);
            return 0;
        }

        // already in the pending queue
        DownloadQueue queue = manager.scoreDao.findDownloadQueue(scoreId);
        if (queue != null)
        {
            Log.i(TAG, "Already queued for score_id: " + scoreId);
            return 0;
        }

        if (checkDeleted)
        {
            // check deleted
            DeletedScore deletedScore = manager.scoreDao.findDeletedScore(scoreId);
            if (deletedScore != null)
            {
                Log.i(TAG, "Marked deleted for score_id: " + scoreId);
                return 0;
            }
        }

        long createTs = Utils.currentTimeSeconds();
        DownloadQueue newQueue = new DownloadQueue(0, scoreId, name, artistId, artistName, 0, createTs);
        // The returned value is the id the DAO gives the new row, and it is what callers pass on
        // to downloadScore.
        long downloadQueueId = manager.scoreDao.insertDownloadQueue(newQueue);
        Log.i(TAG, "added queue: " + downloadQueueId);
        return downloadQueueId;
    }

}
