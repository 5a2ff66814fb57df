/*
 * Declares data access for the download database: lookups, inserts, updates and deletes over
 * scores, bookmarks, deleted-score markers, sync timestamps, the download queue, user tags and
 * content-tag links. DownloadDatabase_Impl hands out one shared instance, a ScoreDaoImpl, through
 * getScoreDao. Methods that take a SupportSQLiteQuery run a query the caller builds, so its
 * selected columns must fit the returned type.
 */
package com.mivevo.android.mivevo.lib;

import com.mivevo.android.mivevo.lib.entity.Artist;
import com.mivevo.android.mivevo.lib.entity.BookmarkedScore;
import com.mivevo.android.mivevo.lib.entity.ContentTag;
import com.mivevo.android.mivevo.lib.entity.DeletedScore;
import com.mivevo.android.mivevo.lib.entity.DownloadQueue;
import com.mivevo.android.mivevo.lib.entity.Score;
import com.mivevo.android.mivevo.lib.entity.ScoreLite;
import com.mivevo.android.mivevo.lib.entity.SyncDetails;
import com.mivevo.android.mivevo.lib.entity.Utag;

import java.util.List;

public interface ScoreDao {

    /**
     * The five ScoreLite finders share one signature: each runs the caller's query and maps each
     * row to a ScoreLite. The same goes for findArtists and findUtagsByQuery with their own row
     * types.
     */
    List<ScoreLite> findScoreLitesByQuery(androidx.sqlite.db.SupportSQLiteQuery params);

    List<ScoreLite> findScoreLitesByFilter(androidx.sqlite.db.SupportSQLiteQuery params);

    List<ScoreLite> findScoreLitesByCriteria(androidx.sqlite.db.SupportSQLiteQuery params);

    List<ScoreLite> findBookmarkedScoreLites(androidx.sqlite.db.SupportSQLiteQuery params);

    List<ScoreLite> findContentTagScoreLites(androidx.sqlite.db.SupportSQLiteQuery params);

    Score findScore(int scoreId);

    void insertScore(Score score);

    void updateScore(Score score);

    void deleteScore(int scoreId);

    List<Artist> findArtists(androidx.sqlite.db.SupportSQLiteQuery params);

    void deleteBookmarkedScore(int scoreId);

    BookmarkedScore findBookmarkedScore(int scoreId);

    void insertBookmarkedScore(BookmarkedScore bookmarkedScore);

    SyncDetails findSyncDetails(int syncTypeBit);

    void insertSyncDetails(SyncDetails syncDetails);

    void deleteDeletedScore(int scoreId);

    DeletedScore findDeletedScore(int scoreId);

    void insertDeletedScore(DeletedScore deletedScore);

    /**
     * Returns a long, the same type that markInProgress, findDownloadQueueById and
     * updateDownloadQueueStatus take as the queue id.
     */
    long insertDownloadQueue(DownloadQueue downloadQueue);

    void markInProgress(long id);

    void resetDownloadQueue(int downloadQueueId);

    void deleteDownloadQueueByScoreId(int scoreId);

    void resetInProgress();

    void updateSyncDetails(int syncTypeBit, long lastSyncTs);

    List<DownloadQueue> getAllDownloads();

    List<DownloadQueue> getPendingDownloads();

    /**
     * Looks up by score_id, which download_queue stores as an ordinary column, not its key;
     * findDownloadQueueById uses the key.
     */
    DownloadQueue findDownloadQueue(int score_id);

    DownloadQueue findDownloadQueueById(long download_queue_id);

    void updateDownloadQueueStatus(long download_queue_id, int status);

    List<Utag> findUtagsByQuery(androidx.sqlite.db.SupportSQLiteQuery params);

    Utag findUtag(int utag_id);

    void deleteUtag(int utag_id);

    void insertUtag(Utag utag);

    void updateUtag(Utag utag);

    void insertContentTag(ContentTag contentTag);

    /**
     * content_tag is keyed on both ids together, so deleting or finding one link needs both
     * values.
     */
    void deleteContentTag(int utag_id, int content_id);

    ContentTag findContentTag(int utag_id, int content_id);

    void trimDownloadQueue();
}
