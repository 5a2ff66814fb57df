/*
 * Stores and loads rows for scores, bookmarks, user tags, content tags, deleted-score markers,
 * per-type sync timestamps and a download queue, all through the RoomDatabase passed to the
 * constructor. Each write method pairs one adapter or shared statement with a begin, success and
 * end transaction call. Lookups with fixed SQL require every column and return null or an empty
 * list when nothing matches. Lookups that run a caller-built SupportSQLiteQuery accept absent
 * columns and fall back to 0 or null. Download-queue rows move between status 0 and 1 through
 * markInProgress, resetInProgress and resetDownloadQueue, and trimDownloadQueue prunes rows in any
 * other status.
 */
package com.mivevo.android.mivevo.lib;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivevo.android.mivevo.lib.entity.Artist;
import com.mivevo.android.mivevo.lib.entity.BookmarkedScore;
import com.mivevo.android.mivevo.lib.entity.ContentTag;
import com.mivevo.android.mivevo.lib.entity.DeletedScore;
import com.mivevo.android.mivevo.lib.entity.DownloadQueue;
import com.mivevo.android.mivevo.lib.entity.Score;
import com.mivevo.android.mivevo.lib.entity.ScoreLite;
import com.mivevo.android.mivevo.lib.entity.SyncDetails;
import com.mivevo.android.mivevo.lib.entity.Utag;

import java.util.ArrayList;
import java.util.List;

/**
 * Score-table data access. Each write is one statement between calls on __db, with endTransaction() in a
 * finally block, and each lookup maps result columns by name. All fixed SQL is set once in the
 * constructor and reused for every call.
 */
public final class ScoreDaoImpl implements ScoreDao {
  /**
   * Every adapter, shared statement, transaction and query in this class goes through this one
   * database, so all methods see each other's committed writes.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter for download_queue rows, used only by insertDownloadQueue, which is the one
   * insert here that hands back the new row id.
   */
  private final androidx.room.EntityInsertionAdapter<DownloadQueue> __insertionAdapterOfDownloadQueue;

  /**
   * Insert adapter for score rows, used by insertScore; its 23 positions must stay aligned with
   * the update adapter below and with the Score constructor call in findScore.
   */
  private final androidx.room.EntityInsertionAdapter<Score> __insertionAdapterOfScore;

  /**
   * Insert adapter for sync_details, one row per sync_type_bit; later changes to last_sync_ts go
   * through the shared UPDATE statement instead.
   */
  private final androidx.room.EntityInsertionAdapter<SyncDetails> __insertionAdapterOfSyncDetails;

  /**
   * Insert adapter for bookmarked_score rows, which hold only a score_id and a mod_ts.
   */
  private final androidx.room.EntityInsertionAdapter<BookmarkedScore> __insertionAdapterOfBookmarkedScore;

  /**
   * Insert adapter for utag rows; the update adapter below writes the same five columns and
   * matches on utag_id.
   */
  private final androidx.room.EntityInsertionAdapter<Utag> __insertionAdapterOfUtag;

  /**
   * Insert adapter for content_tag rows, which link a utag_id to a content_id and carry tag_type,
   * order and mod_ts.
   */
  private final androidx.room.EntityInsertionAdapter<ContentTag> __insertionAdapterOfContentTag;

  /**
   * Insert adapter for deleted_score rows, which hold nothing but a score_id.
   */
  private final androidx.room.EntityInsertionAdapter<DeletedScore> __insertionAdapterOfDeletedScore;

  /**
   * Rewrites every score column of the row whose score_id equals the entity's own score_id.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<Score> __updateAdapterOfScore;

  /**
   * Rewrites every utag column of the row whose utag_id equals the entity's own utag_id.
   */
  private final EntityDeletionOrUpdateAdapter<Utag> __updateAdapterOfUtag;

  /**
   * Moves one queue row from status 0 to status 1, and only while it is still 0.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkInProgress;

  /**
   * Sets any status on one queue row, whatever status it had before.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadQueueStatus;

  /**
   * Returns every queue row in status 1 to status 0 in one statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetInProgress;

  /**
   * Returns one queue row to status 0 by its id, whatever status it had.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetDownloadQueue;

  /**
   * Removes all queue rows for one score_id, in every status.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDownloadQueueByScore;

  /**
   * Prunes old queue rows whose status is neither 0 nor 1; rows in 0 or 1 are never touched by it.
   */
  private final SharedSQLiteStatement __preparedStmtOfTrimDownloadQueue;

  /**
   * Removes one row from score only; the other tables keep rows with the same score_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteScore;

  /**
   * Sets last_sync_ts for one sync_type_bit; no row is created when none exists.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncDetails;

  /**
   * Removes the bookmark for one score_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmarkedScore;

  /**
   * Removes one utag row by utag_id; content_tag rows that name it are left as they are.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUtag;

  /**
   * Removes one content_tag link, matched on both utag_id and content_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteContentTag;

  /**
   * Removes the deleted_score marker for one score_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeletedScore;

  /**
   * Builds every adapter and prepared statement once. The SQL in each createQuery() fixes the placeholder
   * order, and the binds in the matching bind() or method depend on it.
   */
  public ScoreDaoImpl(final RoomDatabase __db) {
    // Kept so that every adapter below and every method can open transactions and run queries on
    // the same database.
    this.__db = __db;
    // Placeholder positions in createQuery and bind() must agree one for one: 1 id, 2 score id, 3
    // name, 4 artist id, 5 artist name, 6 status, 7 create time.
    this.__insertionAdapterOfDownloadQueue = new EntityInsertionAdapter<DownloadQueue>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound download_queue_id of 0 into NULL, so an entity built with id
        // 0 is written with a NULL key, while any other id, say 42, is written as 42.
        return "INSERT OR ABORT INTO `download_queue`(`download_queue_id`,`score_id`,`name`,`artist_id`,`artist_name`,`status`,`create_datetime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DownloadQueue value) {
        // The id bound here is the value nullif compares with 0, so callers adding a new queue
        // entry pass 0 rather than picking an id.
        stmt.bindLong(1, value.getDownloadQueueId());
        stmt.bindLong(2, value.getScoreId());
        // Nullable text goes through bindNull, because a null string can't be passed to
        // bindString; name and artist name may therefore be stored as NULL.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // Numeric fields are bound as longs with no null check, so they always carry a value, 0
        // included.
        stmt.bindLong(4, value.getArtistId());
        if (value.getArtistName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getArtistName());
        }
        stmt.bindLong(6, value.getStatus());
        // create_datetime is bound as a long as given; nothing here fills it in when the caller
        // leaves it at 0.
        stmt.bindLong(7, value.getCreateDatetime());
      }
    };
    // Same column order as the update adapter's first 23 positions; a change to one needs the same
    // change to the other and to findScore.
    this.__insertionAdapterOfScore = new EntityInsertionAdapter<Score>(__db) {
      @Override
      public String createQuery() {
        // 23 placeholders, one for each position set in bind() below. Adding a column means changing
        // the column list, the VALUES count and the binds together.
        return "INSERT OR ABORT INTO `score`(`score_id`,`version`,`name`,`user_id`,`submit_user_name`,`original_capo`,`original_key`,`artist_id`,`artist_name`,`composer_id`,`composer_name`,`lyricist_id`,`lyricist_name`,`song_id`,`robot_score_id`,`score_url`,`web_score_url`,`status`,`msg_id`,`enc_sections`,`keywords`,`create_ts`,`mod_ts`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Score value) {
        // Positions 1 to 23 follow the column list word for word; a string field that is null goes
        // in as NULL and every numeric field goes in as given.
        stmt.bindLong(1, value.getScoreId());
        stmt.bindLong(2, value.getVersion());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getUserId());
        if (value.getSubmitUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubmitUserName());
        }
        stmt.bindLong(6, value.getOriginalCapo());
        if (value.getOriginalKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOriginalKey());
        }
        stmt.bindLong(8, value.getArtistId());
        if (value.getArtistName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArtistName());
        }
        stmt.bindLong(10, value.getComposerId());
        if (value.getComposerName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getComposerName());
        }
        stmt.bindLong(12, value.getLyricistId());
        if (value.getLyricistName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLyricistName());
        }
        stmt.bindLong(14, value.getSongId());
        // song_id and robot_score_id are plain longs with no null handling, so a missing value can
        // only be stored as whatever number the entity holds, for example 0.
        stmt.bindLong(15, value.getRobotScoreId());
        if (value.getScoreUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getScoreUrl());
        }
        if (value.getWebScoreUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWebScoreUrl());
        }
        stmt.bindLong(18, value.getStatus());
        stmt.bindLong(19, value.getMsgId());
        // enc_sections and keywords are stored exactly as the getters return them; this class
        // neither encodes nor splits them.
        if (value.getEncSections() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getEncSections());
        }
        if (value.getKeywords() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getKeywords());
        }
        // Both timestamps are bound raw; neither insert nor update sets create_ts or mod_ts on its
        // own.
        stmt.bindLong(22, value.getCreateTs());
        stmt.bindLong(23, value.getModTs());
      }
    };
    this.__insertionAdapterOfSyncDetails = new EntityInsertionAdapter<SyncDetails>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict OR ABORT fails the statement and leaves the stored row as it
        // was. Moving last_sync_ts forward goes through updateSyncDetails.
        return "INSERT OR ABORT INTO `sync_details`(`sync_type_bit`,`last_sync_ts`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final SyncDetails value) {
        // Position 1 is the key that updateSyncDetails and findSyncDetails match on; position 2 is
        // the timestamp those methods write and read.
        stmt.bindLong(1, value.getSyncTypeBit());
        stmt.bindLong(2, value.getLastSyncTs());
      }
    };
    // Two longs, score_id then mod_ts; findBookmarkedScore reads them back by column name.
    this.__insertionAdapterOfBookmarkedScore = new EntityInsertionAdapter<BookmarkedScore>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bookmarked_score`(`score_id`,`mod_ts`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final BookmarkedScore value) {
        stmt.bindLong(1, value.getScoreId());
        stmt.bindLong(2, value.getModTs());
      }
    };
    // Column order here is utag_id, tag_type, tag, but the Utag constructor used when reading
    // takes the tag before tag_type.
    this.__insertionAdapterOfUtag = new EntityInsertionAdapter<Utag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `utag`(`utag_id`,`tag_type`,`tag`,`score_count`,`mod_ts`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Utag value) {
        stmt.bindLong(1, value.getUtagId());
        stmt.bindLong(2, value.getTagType());
        // A null tag is written as NULL; when such a row is read back, getString yields null
        // again.
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        stmt.bindLong(4, value.getScoreCount());
        stmt.bindLong(5, value.getModTs());
      }
    };
    // `order` is back-quoted because ORDER is an SQL keyword; without the quotes the statement
    // would not parse.
    this.__insertionAdapterOfContentTag = new EntityInsertionAdapter<ContentTag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `content_tag`(`utag_id`,`content_id`,`tag_type`,`order`,`mod_ts`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ContentTag value) {
        // All five content_tag values are numeric, so this bind has no null branches.
        stmt.bindLong(1, value.getUtagId());
        stmt.bindLong(2, value.getContentId());
        stmt.bindLong(3, value.getTagType());
        stmt.bindLong(4, value.getOrder());
        stmt.bindLong(5, value.getModTs());
      }
    };
    // A single column; a second insert of the same score_id only fails if the table has a
    // constraint on that column.
    this.__insertionAdapterOfDeletedScore = new EntityInsertionAdapter<DeletedScore>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `deleted_score`(`score_id`) VALUES (?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final DeletedScore value) {
        stmt.bindLong(1, value.getScoreId());
      }
    };
    // Positions 1 to 23 set every column and position 24 feeds the WHERE, so 24 placeholders are
    // bound in total.
    this.__updateAdapterOfScore = new androidx.room.EntityDeletionOrUpdateAdapter<Score>(__db) {
      @Override
      public String createQuery() {
        // Because SET also assigns score_id from the entity, the key is rewritten with its own
        // value; a Score whose score_id matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `score` SET `score_id` = ?,`version` = ?,`name` = ?,`user_id` = ?,`submit_user_name` = ?,`original_capo` = ?,`original_key` = ?,`artist_id` = ?,`artist_name` = ?,`composer_id` = ?,`composer_name` = ?,`lyricist_id` = ?,`lyricist_name` = ?,`song_id` = ?,`robot_score_id` = ?,`score_url` = ?,`web_score_url` = ?,`status` = ?,`msg_id` = ?,`enc_sections` = ?,`keywords` = ?,`create_ts` = ?,`mod_ts` = ? WHERE `score_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Score value) {
        // Positions 1 to 23 repeat the insert adapter's binds so both statements store a Score the
        // same way.
        stmt.bindLong(1, value.getScoreId());
        stmt.bindLong(2, value.getVersion());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getUserId());
        if (value.getSubmitUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubmitUserName());
        }
        stmt.bindLong(6, value.getOriginalCapo());
        if (value.getOriginalKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOriginalKey());
        }
        stmt.bindLong(8, value.getArtistId());
        if (value.getArtistName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArtistName());
        }
        stmt.bindLong(10, value.getComposerId());
        if (value.getComposerName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getComposerName());
        }
        stmt.bindLong(12, value.getLyricistId());
        if (value.getLyricistName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLyricistName());
        }
        stmt.bindLong(14, value.getSongId());
        stmt.bindLong(15, value.getRobotScoreId());
        if (value.getScoreUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getScoreUrl());
        }
        if (value.getWebScoreUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWebScoreUrl());
        }
        stmt.bindLong(18, value.getStatus());
        stmt.bindLong(19, value.getMsgId());
        if (value.getEncSections() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getEncSections());
        }
        if (value.getKeywords() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getKeywords());
        }
        stmt.bindLong(22, value.getCreateTs());
        stmt.bindLong(23, value.getModTs());
        // Position 24 repeats getScoreId for the WHERE clause; for a Score with id 7, both
        // position 1 and position 24 get 7, and the row with score_id 7 is rewritten.
        stmt.bindLong(24, value.getScoreId());
      }
    };
    // Five SET positions plus one WHERE position, six binds in all.
    this.__updateAdapterOfUtag = new androidx.room.EntityDeletionOrUpdateAdapter<Utag>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `utag` SET `utag_id` = ?,`tag_type` = ?,`tag` = ?,`score_count` = ?,`mod_ts` = ? WHERE `utag_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Utag value) {
        stmt.bindLong(1, value.getUtagId());
        stmt.bindLong(2, value.getTagType());
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        stmt.bindLong(4, value.getScoreCount());
        stmt.bindLong(5, value.getModTs());
        // Position 6 repeats the utag id for the WHERE, so the row's key stays as it was and only
        // the other four columns can change.
        stmt.bindLong(6, value.getUtagId());
      }
    };
    this.__preparedStmtOfMarkInProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The AND status = 0 guard makes a second call on the same id a no-op: after the first
        // call the row is in status 1 and no longer matches.
        final String _query = "UPDATE download_queue SET status = 1 WHERE download_queue_id = ? AND status = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadQueueStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET placeholder comes before the WHERE placeholder, so status binds at 1 and id at
        // 2.
        final String _query = "UPDATE download_queue SET status = ? WHERE download_queue_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetInProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IN (1) matches the same rows as status = 1; rows in every other status keep it.
        final String _query = "UPDATE download_queue SET status = 0 WHERE status IN (1)";
        return _query;
      }
    };
    this.__preparedStmtOfResetDownloadQueue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No status condition, so even a row trimDownloadQueue would prune can be put back to 0
        // with this.
        final String _query = "UPDATE download_queue SET status = 0 WHERE download_queue_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDownloadQueueByScore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed on score_id, not download_queue_id, so every queue entry ever made for that score
        // goes.
        final String _query = "DELETE FROM download_queue WHERE score_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfTrimDownloadQueue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Skips the newest 200 finished entries and deletes up to 100 older ones
        final String _query = "DELETE FROM download_queue WHERE download_queue_id IN (SELECT download_queue_id FROM download_queue WHERE status NOT IN (0, 1) ORDER BY download_queue_id DESC LIMIT 200, 100)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteScore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the score table is touched; bookmarked_score, download_queue and deleted_score have
        // their own deletes.
        final String _query = "DELETE FROM score WHERE score_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSyncDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With SET first, the new timestamp binds at 1 and the sync_type_bit at 2;
        // updateSyncDetails binds in that order.
        final String _query = "UPDATE sync_details SET last_sync_ts = ? WHERE sync_type_bit = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBookmarkedScore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One statement per table keyed by score_id; each of these deletes removes all rows with
        // that key in its table.
        final String _query = "DELETE FROM bookmarked_score WHERE score_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUtag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on utag_id only; content_tag rows for that tag are removed separately with
        // deleteContentTag.
        final String _query = "DELETE FROM utag WHERE utag_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteContentTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both keys are needed; utag_id alone would remove the tag from every content item.
        final String _query = "DELETE FROM content_tag WHERE utag_id = ? AND content_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDeletedScore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the marker row; the score table is not touched.
        final String _query = "DELETE FROM deleted_score WHERE score_id = ?";
        return _query;
      }
    };
  }

  /**
   * Maps the cursor's current row to a Utag; findUtagsByQuery calls it once per row, so the column
   * lookups below run again for each row.
   */
  private Utag readUtag(final Cursor _cursor) {
    final int _cursorIndexOfUtagId = _cursor.getColumnIndex("utag_id");
    final int _cursorIndexOfTagType = _cursor.getColumnIndex("tag_type");
    final int _cursorIndexOfTag = _cursor.getColumnIndex("tag");
    final int _cursorIndexOfScoreCount = _cursor.getColumnIndex("score_count");
    final int _cursorIndexOfModTs = _cursor.getColumnIndex("mod_ts");
    final Utag _item;
    final int _tmpUtagId;
    // getColumnIndex returns -1 for a column the query did not select; such a column becomes 0, or
    // null for the tag, instead of an exception.
    if (_cursorIndexOfUtagId == -1) {
      _tmpUtagId = 0;
    } else {
      _tmpUtagId = _cursor.getInt(_cursorIndexOfUtagId);
    }
    final int _tmpTagType;
    if (_cursorIndexOfTagType == -1) {
      _tmpTagType = 0;
    } else {
      _tmpTagType = _cursor.getInt(_cursorIndexOfTagType);
    }
    final String _tmpTag;
    if (_cursorIndexOfTag == -1) {
      _tmpTag = null;
    } else {
      _tmpTag = _cursor.getString(_cursorIndexOfTag);
    }
    final int _tmpScoreCount;
    if (_cursorIndexOfScoreCount == -1) {
      _tmpScoreCount = 0;
    } else {
      _tmpScoreCount = _cursor.getInt(_cursorIndexOfScoreCount);
    }
    final long _tmpModTs;
    if (_cursorIndexOfModTs == -1) {
      _tmpModTs = 0;
    } else {
      _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
    }
    // Constructor order is id, tag, tag type, count, modTs, which differs from the column order;
    // swapping these arguments would still compile for the int fields.
    _item = new Utag(_tmpUtagId,_tmpTag,_tmpTagType,_tmpScoreCount,_tmpModTs);
    return _item;
  }

  /**
   * Returns the row id SQLite reports for the inserted row; when the statement fails, the
   * exception leaves this method and nothing is returned.
   */
  @Override
  public long insertDownloadQueue(final DownloadQueue downloadQueue) {
    // setTransactionSuccessful() is reached only when the insert does not throw, while
    // endTransaction() in finally runs on every path.
    __db.beginTransaction();
    try {
      // insertAndReturnId reuses the adapter's prepared INSERT, binds the entity through bind()
      // and runs it.
      final long _result = __insertionAdapterOfDownloadQueue.insertAndReturnId(downloadQueue);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * On a constraint conflict OR ABORT makes insert throw, the transaction is ended without success
   * and no score row is added; changes to an existing score go through updateScore.
   */
  @Override
  public void insertScore(final Score score) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfScore.insert(score);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fails on conflict rather than replacing, so the first insert for a sync_type_bit fixes its row
   * and updateSyncDetails moves the timestamp later.
   */
  @Override
  public void insertSyncDetails(final SyncDetails syncDetails) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncDetails.insert(syncDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The bookmark is written on its own; nothing here checks that a score row with that id exists.
   */
  @Override
  public void insertBookmarkedScore(final BookmarkedScore bookmarkedScore) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmarkedScore.insert(bookmarkedScore);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A conflicting insert throws instead of overwriting; updateUtag is the path that changes an
   * existing tag.
   */
  @Override
  public void insertUtag(final Utag utag) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUtag.insert(utag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * One link per call; a conflicting link throws and leaves the table unchanged.
   */
  @Override
  public void insertContentTag(final ContentTag contentTag) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentTag.insert(contentTag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Adds the marker only; the score row, if any, is removed separately by deleteScore.
   */
  @Override
  public void insertDeletedScore(final DeletedScore deletedScore) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeletedScore.insert(deletedScore);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle() runs the UPDATE for this one entity; its row count is not passed back, so a caller
   * can't tell from here whether any row matched.
   */
  @Override
  public void updateScore(final Score score) {
    __db.beginTransaction();
    try {
      // For a Score whose id matches no row this changes nothing and does not throw.
      __updateAdapterOfScore.handle(score);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Like updateScore, an unmatched utag_id is silently a no-op because the affected-row count is
   * dropped.
   */
  @Override
  public void updateUtag(final Utag utag) {
    __db.beginTransaction();
    try {
      __updateAdapterOfUtag.handle(utag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markInProgress(final long id) {
    // The statement is taken before the try, so a failure in binding or execution still reaches
    // release(_stmt) in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkInProgress.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // The affected-row count is dropped, so a caller can't tell whether the row was moved to 1
      // or was already out of status 0; findDownloadQueueById afterwards shows whether it is in
      // status 1.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkInProgress.release(_stmt);
    }
  }

  /**
   * Unlike markInProgress there is no status guard, so this can set a row to any value from any
   * value.
   */
  @Override
  public void updateDownloadQueueStatus(final long id, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadQueueStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Order follows the SQL: the new status fills the SET placeholder at 1, the id fills the
      // WHERE placeholder at 2.
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadQueueStatus.release(_stmt);
    }
  }

  /**
   * No arguments are bound because the statement fixes both the old and the new status.
   */
  @Override
  public void resetInProgress() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetInProgress.acquire();
    __db.beginTransaction();
    try {
      // A single statement moves all status 1 rows to 0, so no row is left half-reset if it fails.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetInProgress.release(_stmt);
    }
  }

  /**
   * The id arrives as an int while markInProgress takes a long; bindLong widens it, so ids up to
   * Integer.MAX_VALUE reach the same rows.
   */
  @Override
  public void resetDownloadQueue(final int downloadQueueId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetDownloadQueue.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, downloadQueueId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetDownloadQueue.release(_stmt);
    }
  }

  /**
   * Binds the score id once; with three queue rows for score 5, one call removes all three.
   */
  @Override
  public void deleteDownloadQueueByScoreId(final int scoreId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDownloadQueueByScore.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, scoreId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDownloadQueueByScore.release(_stmt);
    }
  }

  /**
   * Worked example: with 350 rows in statuses other than 0 and 1, ordered by id descending, rows
   * ranked 201 to 300 are deleted and the 50 oldest stay until the next call; with 200 or fewer
   * such rows, nothing is deleted.
   */
  @Override
  public void trimDownloadQueue() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfTrimDownloadQueue.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTrimDownloadQueue.release(_stmt);
    }
  }

  /**
   * The statement is shared, so it is acquired before the transaction and released after
   * endTransaction, as in every delete here.
   */
  @Override
  public void deleteScore(final int scoreId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteScore.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, scoreId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteScore.release(_stmt);
    }
  }

  /**
   * Only updates; for a sync type with no row, insertSyncDetails has to run first.
   */
  @Override
  public void updateSyncDetails(final int syncTypeBit, final long lastSyncTs) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncDetails.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Timestamp at 1 and type at 2, matching SET before WHERE; swapping them would store the
      // type bit as the timestamp.
      _stmt.bindLong(_argIndex, lastSyncTs);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, syncTypeBit);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncDetails.release(_stmt);
    }
  }

  /**
   * Removes every bookmark row with this score_id; the score row itself stays.
   */
  @Override
  public void deleteBookmarkedScore(final int scoreId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmarkedScore.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, scoreId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookmarkedScore.release(_stmt);
    }
  }

  /**
   * Removes only the tag row; links to it in content_tag are removed one at a time through
   * deleteContentTag.
   */
  @Override
  public void deleteUtag(final int utagId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUtag.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, utagId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUtag.release(_stmt);
    }
  }

  /**
   * utag_id binds at 1 and content_id at 2, the order of the two placeholders in the WHERE clause.
   */
  @Override
  public void deleteContentTag(final int utagId, final int contentId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContentTag.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, utagId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, contentId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContentTag.release(_stmt);
    }
  }

  /**
   * After this, findDeletedScore for the same id returns null.
   */
  @Override
  public void deleteDeletedScore(final int scoreId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeletedScore.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, scoreId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeletedScore.release(_stmt);
    }
  }

  /**
   * Returns the row only while it is in status 1; an existing id in status 0 or any other status
   * gives null, the same as a missing id.
   */
  @Override
  public DownloadQueue findDownloadQueueById(final long downloadQueueId) {
    final String _sql = "SELECT * FROM download_queue WHERE status = 1 AND download_queue_id = ?";
    // The pooled query is sized for one argument, the id bound next; release() in finally returns
    // it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, downloadQueueId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws for a missing column, so a schema without one of these seven
      // columns fails here rather than yielding default values.
      final int _cursorIndexOfDownloadQueueId = _cursor.getColumnIndexOrThrow("download_queue_id");
      final int _cursorIndexOfScoreId = _cursor.getColumnIndexOrThrow("score_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndexOrThrow("artist_name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_datetime");
      final DownloadQueue _result;
      // Only the first row is read; download_queue_id is expected to match at most one row.
      if(_cursor.moveToFirst()) {
        final int _tmpDownloadQueueId;
        _tmpDownloadQueueId = _cursor.getInt(_cursorIndexOfDownloadQueueId);
        final int _tmpScoreId;
        _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpArtistId;
        _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        final String _tmpArtistName;
        _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getLong(_cursorIndexOfCreateDatetime);
        _result = new DownloadQueue(_tmpDownloadQueueId,_tmpScoreId,_tmpName,_tmpArtistId,_tmpArtistName,_tmpStatus,_tmpCreateDatetime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both the found and the not-found
      // path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches status 0 or 1; the SQL has no ORDER BY, so with several such rows for one score the
   * first one SQLite yields is returned.
   */
  @Override
  public DownloadQueue findDownloadQueue(final int scoreId) {
    final String _sql = "SELECT * FROM download_queue WHERE score_id = ? AND status IN (0, 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scoreId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDownloadQueueId = _cursor.getColumnIndexOrThrow("download_queue_id");
      final int _cursorIndexOfScoreId = _cursor.getColumnIndexOrThrow("score_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndexOrThrow("artist_name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_datetime");
      final DownloadQueue _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDownloadQueueId;
        _tmpDownloadQueueId = _cursor.getInt(_cursorIndexOfDownloadQueueId);
        final int _tmpScoreId;
        _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpArtistId;
        _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        final String _tmpArtistName;
        _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getLong(_cursorIndexOfCreateDatetime);
        _result = new DownloadQueue(_tmpDownloadQueueId,_tmpScoreId,_tmpName,_tmpArtistId,_tmpArtistName,_tmpStatus,_tmpCreateDatetime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Newest first by id and capped at 100 rows, in every status; an empty table gives an empty
   * list, never null.
   */
  @Override
  public List<DownloadQueue> getAllDownloads() {
    final String _sql = "SELECT * FROM download_queue ORDER BY download_queue_id DESC LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDownloadQueueId = _cursor.getColumnIndexOrThrow("download_queue_id");
      final int _cursorIndexOfScoreId = _cursor.getColumnIndexOrThrow("score_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndexOrThrow("artist_name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_datetime");
      // The list is sized to the cursor's row count, which is at most 100 here because of the
      // LIMIT.
      final List<DownloadQueue> _result = new ArrayList<DownloadQueue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadQueue _item;
        final int _tmpDownloadQueueId;
        _tmpDownloadQueueId = _cursor.getInt(_cursorIndexOfDownloadQueueId);
        final int _tmpScoreId;
        _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpArtistId;
        _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        final String _tmpArtistName;
        _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getLong(_cursorIndexOfCreateDatetime);
        _item = new DownloadQueue(_tmpDownloadQueueId,_tmpScoreId,_tmpName,_tmpArtistId,_tmpArtistName,_tmpStatus,_tmpCreateDatetime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Only status 0 rows, with no limit and no ORDER BY; these are the rows markInProgress can move
   * to 1.
   */
  @Override
  public List<DownloadQueue> getPendingDownloads() {
    final String _sql = "SELECT * FROM download_queue WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDownloadQueueId = _cursor.getColumnIndexOrThrow("download_queue_id");
      final int _cursorIndexOfScoreId = _cursor.getColumnIndexOrThrow("score_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndexOrThrow("artist_name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_datetime");
      final List<DownloadQueue> _result = new ArrayList<DownloadQueue>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadQueue _item;
        final int _tmpDownloadQueueId;
        _tmpDownloadQueueId = _cursor.getInt(_cursorIndexOfDownloadQueueId);
        final int _tmpScoreId;
        _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpArtistId;
        _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        final String _tmpArtistName;
        _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getLong(_cursorIndexOfCreateDatetime);
        _item = new DownloadQueue(_tmpDownloadQueueId,_tmpScoreId,_tmpName,_tmpArtistId,_tmpArtistName,_tmpStatus,_tmpCreateDatetime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns null when no score has this id; otherwise every one of the 23 columns must be present
   * or getColumnIndexOrThrow throws.
   */
  @Override
  public Score findScore(final int scoreId) {
    final String _sql = "SELECT * FROM score WHERE score_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scoreId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfScoreId = _cursor.getColumnIndexOrThrow("score_id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfSubmitUserName = _cursor.getColumnIndexOrThrow("submit_user_name");
      final int _cursorIndexOfOriginalCapo = _cursor.getColumnIndexOrThrow("original_capo");
      final int _cursorIndexOfOriginalKey = _cursor.getColumnIndexOrThrow("original_key");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndexOrThrow("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndexOrThrow("artist_name");
      final int _cursorIndexOfComposerId = _cursor.getColumnIndexOrThrow("composer_id");
      final int _cursorIndexOfComposerName = _cursor.getColumnIndexOrThrow("composer_name");
      final int _cursorIndexOfLyricistId = _cursor.getColumnIndexOrThrow("lyricist_id");
      final int _cursorIndexOfLyricistName = _cursor.getColumnIndexOrThrow("lyricist_name");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("song_id");
      final int _cursorIndexOfRobotScoreId = _cursor.getColumnIndexOrThrow("robot_score_id");
      final int _cursorIndexOfScoreUrl = _cursor.getColumnIndexOrThrow("score_url");
      final int _cursorIndexOfWebScoreUrl = _cursor.getColumnIndexOrThrow("web_score_url");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msg_id");
      final int _cursorIndexOfEncSections = _cursor.getColumnIndexOrThrow("enc_sections");
      final int _cursorIndexOfKeywords = _cursor.getColumnIndexOrThrow("keywords");
      final int _cursorIndexOfCreateTs = _cursor.getColumnIndexOrThrow("create_ts");
      final int _cursorIndexOfModTs = _cursor.getColumnIndexOrThrow("mod_ts");
      final Score _result;
      // moveToFirst is false on an empty result, which selects the null branch.
      if(_cursor.moveToFirst()) {
        final int _tmpScoreId;
        _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpSubmitUserName;
        _tmpSubmitUserName = _cursor.getString(_cursorIndexOfSubmitUserName);
        final int _tmpOriginalCapo;
        _tmpOriginalCapo = _cursor.getInt(_cursorIndexOfOriginalCapo);
        final String _tmpOriginalKey;
        _tmpOriginalKey = _cursor.getString(_cursorIndexOfOriginalKey);
        final int _tmpArtistId;
        _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        final String _tmpArtistName;
        _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        final int _tmpComposerId;
        _tmpComposerId = _cursor.getInt(_cursorIndexOfComposerId);
        final String _tmpComposerName;
        _tmpComposerName = _cursor.getString(_cursorIndexOfComposerName);
        final int _tmpLyricistId;
        _tmpLyricistId = _cursor.getInt(_cursorIndexOfLyricistId);
        final String _tmpLyricistName;
        _tmpLyricistName = _cursor.getString(_cursorIndexOfLyricistName);
        final int _tmpSongId;
        _tmpSongId = _cursor.getInt(_cursorIndexOfSongId);
        final int _tmpRobotScoreId;
        _tmpRobotScoreId = _cursor.getInt(_cursorIndexOfRobotScoreId);
        final String _tmpScoreUrl;
        _tmpScoreUrl = _cursor.getString(_cursorIndexOfScoreUrl);
        final String _tmpWebScoreUrl;
        _tmpWebScoreUrl = _cursor.getString(_cursorIndexOfWebScoreUrl);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpMsgId;
        _tmpMsgId = _cursor.getInt(_cursorIndexOfMsgId);
        final String _tmpEncSections;
        _tmpEncSections = _cursor.getString(_cursorIndexOfEncSections);
        final String _tmpKeywords;
        _tmpKeywords = _cursor.getString(_cursorIndexOfKeywords);
        final long _tmpCreateTs;
        _tmpCreateTs = _cursor.getLong(_cursorIndexOfCreateTs);
        final long _tmpModTs;
        _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
        // Argument order mirrors the column order used by both score adapters, so a new column is
        // added in all three places at the same position.
        _result = new Score(_tmpScoreId,_tmpVersion,_tmpName,_tmpUserId,_tmpSubmitUserName,_tmpOriginalCapo,_tmpOriginalKey,_tmpArtistId,_tmpArtistName,_tmpComposerId,_tmpComposerName,_tmpLyricistId,_tmpLyricistName,_tmpSongId,_tmpRobotScoreId,_tmpScoreUrl,_tmpWebScoreUrl,_tmpStatus,_tmpMsgId,_tmpEncSections,_tmpKeywords,_tmpCreateTs,_tmpModTs);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Null when the score has no bookmark, which lets callers test bookmark state by comparing with
   * null.
   */
  @Override
  public BookmarkedScore findBookmarkedScore(final int scoreId) {
    final String _sql = "SELECT * FROM bookmarked_score WHERE score_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scoreId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfScoreId = _cursor.getColumnIndexOrThrow("score_id");
      final int _cursorIndexOfModTs = _cursor.getColumnIndexOrThrow("mod_ts");
      final BookmarkedScore _result;
      if(_cursor.moveToFirst()) {
        final int _tmpScoreId;
        _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        final long _tmpModTs;
        _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
        _result = new BookmarkedScore(_tmpScoreId,_tmpModTs);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads with getColumnIndexOrThrow, so unlike readUtag a missing column throws instead of
   * becoming 0.
   */
  @Override
  public Utag findUtag(final int utagId) {
    final String _sql = "SELECT * FROM utag WHERE utag_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, utagId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUtagId = _cursor.getColumnIndexOrThrow("utag_id");
      final int _cursorIndexOfTagType = _cursor.getColumnIndexOrThrow("tag_type");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfScoreCount = _cursor.getColumnIndexOrThrow("score_count");
      final int _cursorIndexOfModTs = _cursor.getColumnIndexOrThrow("mod_ts");
      final Utag _result;
      if(_cursor.moveToFirst()) {
        final int _tmpUtagId;
        _tmpUtagId = _cursor.getInt(_cursorIndexOfUtagId);
        final int _tmpTagType;
        _tmpTagType = _cursor.getInt(_cursorIndexOfTagType);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        final int _tmpScoreCount;
        _tmpScoreCount = _cursor.getInt(_cursorIndexOfScoreCount);
        final long _tmpModTs;
        _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
        // Same argument order as in readUtag: the tag string comes before the tag type.
        _result = new Utag(_tmpUtagId,_tmpTag,_tmpTagType,_tmpScoreCount,_tmpModTs);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Both ids are bound, utag first, matching the placeholder order; null when that pair is not
   * linked.
   */
  @Override
  public ContentTag findContentTag(final int utagId, final int contentId) {
    final String _sql = "SELECT * FROM content_tag WHERE utag_id = ? AND content_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, utagId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, contentId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUtagId = _cursor.getColumnIndexOrThrow("utag_id");
      final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("content_id");
      final int _cursorIndexOfTagType = _cursor.getColumnIndexOrThrow("tag_type");
      // The plain name "order" is used here because column names in a cursor carry no quotes.
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfModTs = _cursor.getColumnIndexOrThrow("mod_ts");
      final ContentTag _result;
      if(_cursor.moveToFirst()) {
        final int _tmpUtagId;
        _tmpUtagId = _cursor.getInt(_cursorIndexOfUtagId);
        final int _tmpContentId;
        _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        final int _tmpTagType;
        _tmpTagType = _cursor.getInt(_cursorIndexOfTagType);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final long _tmpModTs;
        _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
        _result = new ContentTag(_tmpUtagId,_tmpContentId,_tmpTagType,_tmpOrder,_tmpModTs);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Null when no marker exists for this score_id, so a null result means the score is not recorded
   * as deleted.
   */
  @Override
  public DeletedScore findDeletedScore(final int scoreId) {
    final String _sql = "SELECT * FROM deleted_score WHERE score_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scoreId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfScoreId = _cursor.getColumnIndexOrThrow("score_id");
      final DeletedScore _result;
      if(_cursor.moveToFirst()) {
        final int _tmpScoreId;
        _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        _result = new DeletedScore(_tmpScoreId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the caller's query as given, with whatever arguments it carries; callers choose which
   * columns it returns.
   */
  @Override
  public List<ScoreLite> findScoreLitesByQuery(final SupportSQLiteQuery query) {
    final Cursor _cursor = __db.query(query);
    try {
      // getColumnIndex returns -1 for an unselected column, so a query selecting only score_id and
      // name still yields ScoreLite objects, with 0 and null in the rest.
      final int _cursorIndexOfScoreId = _cursor.getColumnIndex("score_id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndex("version");
      final int _cursorIndexOfName = _cursor.getColumnIndex("name");
      final int _cursorIndexOfSubmitUserName = _cursor.getColumnIndex("submit_user_name");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndex("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndex("artist_name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndex("status");
      final int _cursorIndexOfCreateTs = _cursor.getColumnIndex("create_ts");
      final int _cursorIndexOfModTs = _cursor.getColumnIndex("mod_ts");
      // An empty result gives an empty list, not null.
      final List<ScoreLite> _result = new ArrayList<ScoreLite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScoreLite _item;
        final int _tmpScoreId;
        // The -1 check happens on each row, though the index itself is looked up once before the
        // loop.
        if (_cursorIndexOfScoreId == -1) {
          _tmpScoreId = 0;
        } else {
          _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        }
        final int _tmpVersion;
        if (_cursorIndexOfVersion == -1) {
          _tmpVersion = 0;
        } else {
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpSubmitUserName;
        if (_cursorIndexOfSubmitUserName == -1) {
          _tmpSubmitUserName = null;
        } else {
          _tmpSubmitUserName = _cursor.getString(_cursorIndexOfSubmitUserName);
        }
        final int _tmpArtistId;
        if (_cursorIndexOfArtistId == -1) {
          _tmpArtistId = 0;
        } else {
          _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        }
        final String _tmpArtistName;
        if (_cursorIndexOfArtistName == -1) {
          _tmpArtistName = null;
        } else {
          _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        }
        final int _tmpStatus;
        if (_cursorIndexOfStatus == -1) {
          _tmpStatus = 0;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final long _tmpCreateTs;
        if (_cursorIndexOfCreateTs == -1) {
          _tmpCreateTs = 0;
        } else {
          _tmpCreateTs = _cursor.getLong(_cursorIndexOfCreateTs);
        }
        final long _tmpModTs;
        if (_cursorIndexOfModTs == -1) {
          _tmpModTs = 0;
        } else {
          _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
        }
        _item = new ScoreLite(_tmpScoreId,_tmpVersion,_tmpName,_tmpSubmitUserName,_tmpArtistId,_tmpArtistName,_tmpStatus,_tmpCreateTs,_tmpModTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed here; unlike the fixed-SQL lookups, nothing is passed to release().
      _cursor.close();
    }
  }

  /**
   * Only artist_id and artist_name are read; extra columns in the caller's query are ignored and a
   * missing one becomes 0 or null.
   */
  @Override
  public List<Artist> findArtists(final SupportSQLiteQuery query) {
    final Cursor _cursor = __db.query(query);
    try {
      final int _cursorIndexOfArtistId = _cursor.getColumnIndex("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndex("artist_name");
      // Rows are added in cursor order, so any sorting or de-duplication has to be in the caller's
      // SQL.
      final List<Artist> _result = new ArrayList<Artist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Artist _item;
        final int _tmpArtistId;
        if (_cursorIndexOfArtistId == -1) {
          _tmpArtistId = 0;
        } else {
          _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        }
        final String _tmpArtistName;
        if (_cursorIndexOfArtistName == -1) {
          _tmpArtistName = null;
        } else {
          _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        }
        _item = new Artist(_tmpArtistId,_tmpArtistName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<ScoreLite> findScoreLitesByFilter(final SupportSQLiteQuery query) {
    // Same column mapping and defaults as findScoreLitesByQuery, for a query passed as SupportSQLiteQuery.
    final Cursor _cursor = __db.query(query);
    // Column indexes are looked up once before the loop and reused for each row.
    try {
      final int _cursorIndexOfScoreId = _cursor.getColumnIndex("score_id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndex("version");
      final int _cursorIndexOfName = _cursor.getColumnIndex("name");
      final int _cursorIndexOfSubmitUserName = _cursor.getColumnIndex("submit_user_name");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndex("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndex("artist_name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndex("status");
      final int _cursorIndexOfCreateTs = _cursor.getColumnIndex("create_ts");
      final int _cursorIndexOfModTs = _cursor.getColumnIndex("mod_ts");
      // When the query selects no rows, the loop never runs and the empty list is returned.
      final List<ScoreLite> _result = new ArrayList<ScoreLite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScoreLite _item;
        final int _tmpScoreId;
        if (_cursorIndexOfScoreId == -1) {
          _tmpScoreId = 0;
        } else {
          _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        }
        final int _tmpVersion;
        if (_cursorIndexOfVersion == -1) {
          _tmpVersion = 0;
        } else {
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpSubmitUserName;
        if (_cursorIndexOfSubmitUserName == -1) {
          _tmpSubmitUserName = null;
        } else {
          _tmpSubmitUserName = _cursor.getString(_cursorIndexOfSubmitUserName);
        }
        final int _tmpArtistId;
        if (_cursorIndexOfArtistId == -1) {
          _tmpArtistId = 0;
        } else {
          _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        }
        final String _tmpArtistName;
        if (_cursorIndexOfArtistName == -1) {
          _tmpArtistName = null;
        } else {
          _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        }
        final int _tmpStatus;
        if (_cursorIndexOfStatus == -1) {
          _tmpStatus = 0;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final long _tmpCreateTs;
        if (_cursorIndexOfCreateTs == -1) {
          _tmpCreateTs = 0;
        } else {
          _tmpCreateTs = _cursor.getLong(_cursorIndexOfCreateTs);
        }
        final long _tmpModTs;
        if (_cursorIndexOfModTs == -1) {
          _tmpModTs = 0;
        } else {
          _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
        }
        _item = new ScoreLite(_tmpScoreId,_tmpVersion,_tmpName,_tmpSubmitUserName,_tmpArtistId,_tmpArtistName,_tmpStatus,_tmpCreateTs,_tmpModTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<ScoreLite> findContentTagScoreLites(final SupportSQLiteQuery query) {
    // Same column mapping and defaults as findScoreLitesByQuery, for a query passed as SupportSQLiteQuery.
    final Cursor _cursor = __db.query(query);
    // The content_tag join or filter lives in the caller's SQL; this method only maps columns
    // named like those of score.
    try {
      final int _cursorIndexOfScoreId = _cursor.getColumnIndex("score_id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndex("version");
      final int _cursorIndexOfName = _cursor.getColumnIndex("name");
      final int _cursorIndexOfSubmitUserName = _cursor.getColumnIndex("submit_user_name");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndex("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndex("artist_name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndex("status");
      final int _cursorIndexOfCreateTs = _cursor.getColumnIndex("create_ts");
      final int _cursorIndexOfModTs = _cursor.getColumnIndex("mod_ts");
      // Sized from getCount, so the list does not grow while rows are added.
      final List<ScoreLite> _result = new ArrayList<ScoreLite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScoreLite _item;
        final int _tmpScoreId;
        if (_cursorIndexOfScoreId == -1) {
          _tmpScoreId = 0;
        } else {
          _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        }
        final int _tmpVersion;
        if (_cursorIndexOfVersion == -1) {
          _tmpVersion = 0;
        } else {
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpSubmitUserName;
        if (_cursorIndexOfSubmitUserName == -1) {
          _tmpSubmitUserName = null;
        } else {
          _tmpSubmitUserName = _cursor.getString(_cursorIndexOfSubmitUserName);
        }
        final int _tmpArtistId;
        if (_cursorIndexOfArtistId == -1) {
          _tmpArtistId = 0;
        } else {
          _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        }
        final String _tmpArtistName;
        if (_cursorIndexOfArtistName == -1) {
          _tmpArtistName = null;
        } else {
          _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        }
        final int _tmpStatus;
        if (_cursorIndexOfStatus == -1) {
          _tmpStatus = 0;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final long _tmpCreateTs;
        if (_cursorIndexOfCreateTs == -1) {
          _tmpCreateTs = 0;
        } else {
          _tmpCreateTs = _cursor.getLong(_cursorIndexOfCreateTs);
        }
        final long _tmpModTs;
        if (_cursorIndexOfModTs == -1) {
          _tmpModTs = 0;
        } else {
          _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
        }
        _item = new ScoreLite(_tmpScoreId,_tmpVersion,_tmpName,_tmpSubmitUserName,_tmpArtistId,_tmpArtistName,_tmpStatus,_tmpCreateTs,_tmpModTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<ScoreLite> findScoreLitesByCriteria(final SupportSQLiteQuery query) {
    // Same column mapping and defaults as findScoreLitesByQuery, for a query passed as SupportSQLiteQuery.
    final Cursor _cursor = __db.query(query);
    // Any ordering, paging or criteria come from the caller's query; this method adds none.
    try {
      final int _cursorIndexOfScoreId = _cursor.getColumnIndex("score_id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndex("version");
      final int _cursorIndexOfName = _cursor.getColumnIndex("name");
      final int _cursorIndexOfSubmitUserName = _cursor.getColumnIndex("submit_user_name");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndex("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndex("artist_name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndex("status");
      final int _cursorIndexOfCreateTs = _cursor.getColumnIndex("create_ts");
      final int _cursorIndexOfModTs = _cursor.getColumnIndex("mod_ts");
      // An empty result gives an empty list, not null.
      final List<ScoreLite> _result = new ArrayList<ScoreLite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScoreLite _item;
        final int _tmpScoreId;
        if (_cursorIndexOfScoreId == -1) {
          _tmpScoreId = 0;
        } else {
          _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        }
        final int _tmpVersion;
        if (_cursorIndexOfVersion == -1) {
          _tmpVersion = 0;
        } else {
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpSubmitUserName;
        if (_cursorIndexOfSubmitUserName == -1) {
          _tmpSubmitUserName = null;
        } else {
          _tmpSubmitUserName = _cursor.getString(_cursorIndexOfSubmitUserName);
        }
        final int _tmpArtistId;
        if (_cursorIndexOfArtistId == -1) {
          _tmpArtistId = 0;
        } else {
          _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        }
        final String _tmpArtistName;
        if (_cursorIndexOfArtistName == -1) {
          _tmpArtistName = null;
        } else {
          _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        }
        final int _tmpStatus;
        if (_cursorIndexOfStatus == -1) {
          _tmpStatus = 0;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final long _tmpCreateTs;
        if (_cursorIndexOfCreateTs == -1) {
          _tmpCreateTs = 0;
        } else {
          _tmpCreateTs = _cursor.getLong(_cursorIndexOfCreateTs);
        }
        final long _tmpModTs;
        if (_cursorIndexOfModTs == -1) {
          _tmpModTs = 0;
        } else {
          _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
        }
        _item = new ScoreLite(_tmpScoreId,_tmpVersion,_tmpName,_tmpSubmitUserName,_tmpArtistId,_tmpArtistName,_tmpStatus,_tmpCreateTs,_tmpModTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<ScoreLite> findBookmarkedScoreLites(final SupportSQLiteQuery query) {
    // Same column mapping and defaults as findScoreLitesByQuery, for a query passed as SupportSQLiteQuery.
    final Cursor _cursor = __db.query(query);
    // The bookmark selection is whatever the caller's query does; only the nine ScoreLite columns
    // are read back.
    try {
      final int _cursorIndexOfScoreId = _cursor.getColumnIndex("score_id");
      final int _cursorIndexOfVersion = _cursor.getColumnIndex("version");
      final int _cursorIndexOfName = _cursor.getColumnIndex("name");
      final int _cursorIndexOfSubmitUserName = _cursor.getColumnIndex("submit_user_name");
      final int _cursorIndexOfArtistId = _cursor.getColumnIndex("artist_id");
      final int _cursorIndexOfArtistName = _cursor.getColumnIndex("artist_name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndex("status");
      final int _cursorIndexOfCreateTs = _cursor.getColumnIndex("create_ts");
      final int _cursorIndexOfModTs = _cursor.getColumnIndex("mod_ts");
      // An empty result gives an empty list, not null.
      final List<ScoreLite> _result = new ArrayList<ScoreLite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScoreLite _item;
        final int _tmpScoreId;
        if (_cursorIndexOfScoreId == -1) {
          _tmpScoreId = 0;
        } else {
          _tmpScoreId = _cursor.getInt(_cursorIndexOfScoreId);
        }
        final int _tmpVersion;
        if (_cursorIndexOfVersion == -1) {
          _tmpVersion = 0;
        } else {
          _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpSubmitUserName;
        if (_cursorIndexOfSubmitUserName == -1) {
          _tmpSubmitUserName = null;
        } else {
          _tmpSubmitUserName = _cursor.getString(_cursorIndexOfSubmitUserName);
        }
        final int _tmpArtistId;
        if (_cursorIndexOfArtistId == -1) {
          _tmpArtistId = 0;
        } else {
          _tmpArtistId = _cursor.getInt(_cursorIndexOfArtistId);
        }
        final String _tmpArtistName;
        if (_cursorIndexOfArtistName == -1) {
          _tmpArtistName = null;
        } else {
          _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
        }
        final int _tmpStatus;
        if (_cursorIndexOfStatus == -1) {
          _tmpStatus = 0;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final long _tmpCreateTs;
        if (_cursorIndexOfCreateTs == -1) {
          _tmpCreateTs = 0;
        } else {
          _tmpCreateTs = _cursor.getLong(_cursorIndexOfCreateTs);
        }
        final long _tmpModTs;
        if (_cursorIndexOfModTs == -1) {
          _tmpModTs = 0;
        } else {
          _tmpModTs = _cursor.getLong(_cursorIndexOfModTs);
        }
        _item = new ScoreLite(_tmpScoreId,_tmpVersion,_tmpName,_tmpSubmitUserName,_tmpArtistId,_tmpArtistName,_tmpStatus,_tmpCreateTs,_tmpModTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Maps each row through readUtag, so a query may omit columns and get 0 or null for them instead
   * of an exception.
   */
  @Override
  public List<Utag> findUtagsByQuery(final SupportSQLiteQuery query) {
    final Cursor _cursor = __db.query(query);
    try {
      final List<Utag> _result = new ArrayList<Utag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Utag _item;
        // readUtag reads the current row only; the loop's moveToNext has already placed the cursor
        // there.
        _item = readUtag(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reads the one row for this sync type, as written by insertSyncDetails and moved forward by
   * updateSyncDetails.
   */
  @Override
  public SyncDetails findSyncDetails(final int syncTypeBit) {
    final String _sql = "SELECT * FROM sync_details WHERE sync_type_bit = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The type bit is bound as a long, the same way it is written by insertSyncDetails.
    _statement.bindLong(_argIndex, syncTypeBit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSyncTypeBit = _cursor.getColumnIndexOrThrow("sync_type_bit");
      final int _cursorIndexOfLastSyncTs = _cursor.getColumnIndexOrThrow("last_sync_ts");
      final SyncDetails _result;
      // Null here for a syncTypeBit without a row, the same case in which updateSyncDetails
      // writes nothing.
      if(_cursor.moveToFirst()) {
        final int _tmpSyncTypeBit;
        _tmpSyncTypeBit = _cursor.getInt(_cursorIndexOfSyncTypeBit);
        final long _tmpLastSyncTs;
        _tmpLastSyncTs = _cursor.getLong(_cursorIndexOfLastSyncTs);
        _result = new SyncDetails(_tmpSyncTypeBit,_tmpLastSyncTs);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query goes back to the pool only after the cursor is closed, on both the found and the
      // null path.
      _statement.release();
    }
  }
}
