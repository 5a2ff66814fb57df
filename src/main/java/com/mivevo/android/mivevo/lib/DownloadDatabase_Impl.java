/*
 * Concrete Room database for schema version 2. createOpenHelper wraps a RoomOpenHelper, whose
 * delegate creates, drops and checks seven tables, in the open helper made by the configuration's
 * factory. On open, the delegate stores the handle, starts change tracking over the same seven
 * tables and then runs the callbacks registered on the builder, such as DownloadDatabase's logging
 * callback. clearAllTables empties every table in one transaction and then compacts the file, and
 * getScoreDao lazily creates one ScoreDaoImpl that all callers share. The table lists in
 * createAllTables, dropAllTables, validateMigration, createInvalidationTracker and clearAllTables
 * must stay in step.
 */
package com.mivevo.android.mivevo.lib;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
  // volatile lets the unlocked first read in getScoreDao see a fully published reference. Without
  // it, double-checked locking could hand out a half-built object.
  private volatile com.mivevo.android.mivevo.lib.ScoreDao scoreDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version. When the file holds an older version, RoomOpenHelper runs the
    // configured migrations and then validateMigration. The first hash string passed at the end is
    // the identity that createAllTables stores in room_master_table, and RoomOpenHelper compares
    // against it when opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT makes SQLite hand out strictly increasing download_queue_id values that
        // are not reused after rows are deleted. This is the id that insertDownloadQueue returns
        // as a long.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_queue` (`download_queue_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `score_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `artist_id` INTEGER NOT NULL, `artist_name` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_datetime` INTEGER NOT NULL)");
        // score_id is the primary key without AUTOINCREMENT, so the id on the inserted Score row
        // is stored as is. Inserting a second row with the same id conflicts rather than creating
        // a new one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `score` (`score_id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `submit_user_name` TEXT NOT NULL, `original_capo` INTEGER NOT NULL, `original_key` TEXT NOT NULL, `artist_id` INTEGER NOT NULL, `artist_name` TEXT NOT NULL, `composer_id` INTEGER NOT NULL, `composer_name` TEXT NOT NULL, `lyricist_id` INTEGER NOT NULL, `lyricist_name` TEXT NOT NULL, `song_id` INTEGER NOT NULL, `robot_score_id` INTEGER NOT NULL, `score_url` TEXT NOT NULL, `web_score_url` TEXT NOT NULL, `status` INTEGER NOT NULL, `msg_id` INTEGER NOT NULL, `enc_sections` TEXT NOT NULL, `keywords` TEXT NOT NULL, `create_ts` INTEGER NOT NULL, `mod_ts` INTEGER NOT NULL, PRIMARY KEY(`score_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarked_score` (`score_id` INTEGER NOT NULL, `mod_ts` INTEGER NOT NULL, PRIMARY KEY(`score_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deleted_score` (`score_id` INTEGER NOT NULL, PRIMARY KEY(`score_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_details` (`sync_type_bit` INTEGER NOT NULL, `last_sync_ts` INTEGER NOT NULL, PRIMARY KEY(`sync_type_bit`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `utag` (`utag_id` INTEGER NOT NULL, `tag_type` INTEGER NOT NULL, `tag` TEXT NOT NULL, `score_count` INTEGER NOT NULL, `mod_ts` INTEGER NOT NULL, PRIMARY KEY(`utag_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `content_tag` (`utag_id` INTEGER NOT NULL, `content_id` INTEGER NOT NULL, `tag_type` INTEGER NOT NULL, `order` INTEGER NOT NULL, `mod_ts` INTEGER NOT NULL, PRIMARY KEY(`utag_id`, `content_id`))");
        // room_master_table keeps a single row, id 42, holding the schema identity. INSERT OR
        // REPLACE overwrites it rather than adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"019313084f58df5e3df748483731afed\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `download_queue`");
        _db.execSQL("DROP TABLE IF EXISTS `score`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmarked_score`");
        _db.execSQL("DROP TABLE IF EXISTS `deleted_score`");
        _db.execSQL("DROP TABLE IF EXISTS `sync_details`");
        _db.execSQL("DROP TABLE IF EXISTS `utag`");
        _db.execSQL("DROP TABLE IF EXISTS `content_tag`");
      }

      // Forwards to each entry's onCreate. mCallbacks is null-checked, so an absent list is skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Assigns mDatabase and calls internalInitInvalidationTracker(_db) before any onOpen runs, so
      // every onOpen sees both steps
      // done.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        DownloadDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map capacity matches the column count, 7 here, so no resizing happens while filling
        // it.
        final HashMap<String, TableInfo.Column> _columnsDownloadQueue = new HashMap<String, TableInfo.Column>(7);
        _columnsDownloadQueue.put("download_queue_id", new TableInfo.Column("download_queue_id", "INTEGER", true, 1));
        _columnsDownloadQueue.put("score_id", new TableInfo.Column("score_id", "INTEGER", true, 0));
        _columnsDownloadQueue.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsDownloadQueue.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", true, 0));
        _columnsDownloadQueue.put("artist_name", new TableInfo.Column("artist_name", "TEXT", true, 0));
        _columnsDownloadQueue.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsDownloadQueue.put("create_datetime", new TableInfo.Column("create_datetime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadQueue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadQueue = new TableInfo("download_queue", _columnsDownloadQueue, _foreignKeysDownloadQueue, _indicesDownloadQueue);
        // TableInfo.read takes the table's structure from the open file; a table that a migration
        // failed to create compares unequal and triggers the throw below.
        final TableInfo _existingDownloadQueue = TableInfo.read(_db, "download_queue");
        if (!_infoDownloadQueue.equals(_existingDownloadQueue)) {
          throw new IllegalStateException("Migration didn't properly handle download_queue(com.mivevo.android.mivevo.lib.entity.DownloadQueue).\n"
                  + " Expected:\n" + _infoDownloadQueue + "\n"
                  + " Found:\n" + _existingDownloadQueue);
        }
        // The score table is checked the same way with 23 columns, only score_id being part of the
        // key.
        final HashMap<String, TableInfo.Column> _columnsScore = new HashMap<String, TableInfo.Column>(23);
        _columnsScore.put("score_id", new TableInfo.Column("score_id", "INTEGER", true, 1));
        _columnsScore.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsScore.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsScore.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsScore.put("submit_user_name", new TableInfo.Column("submit_user_name", "TEXT", true, 0));
        _columnsScore.put("original_capo", new TableInfo.Column("original_capo", "INTEGER", true, 0));
        _columnsScore.put("original_key", new TableInfo.Column("original_key", "TEXT", true, 0));
        _columnsScore.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", true, 0));
        _columnsScore.put("artist_name", new TableInfo.Column("artist_name", "TEXT", true, 0));
        _columnsScore.put("composer_id", new TableInfo.Column("composer_id", "INTEGER", true, 0));
        _columnsScore.put("composer_name", new TableInfo.Column("composer_name", "TEXT", true, 0));
        _columnsScore.put("lyricist_id", new TableInfo.Column("lyricist_id", "INTEGER", true, 0));
        _columnsScore.put("lyricist_name", new TableInfo.Column("lyricist_name", "TEXT", true, 0));
        _columnsScore.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0));
        _columnsScore.put("robot_score_id", new TableInfo.Column("robot_score_id", "INTEGER", true, 0));
        _columnsScore.put("score_url", new TableInfo.Column("score_url", "TEXT", true, 0));
        _columnsScore.put("web_score_url", new TableInfo.Column("web_score_url", "TEXT", true, 0));
        _columnsScore.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsScore.put("msg_id", new TableInfo.Column("msg_id", "INTEGER", true, 0));
        _columnsScore.put("enc_sections", new TableInfo.Column("enc_sections", "TEXT", true, 0));
        _columnsScore.put("keywords", new TableInfo.Column("keywords", "TEXT", true, 0));
        _columnsScore.put("create_ts", new TableInfo.Column("create_ts", "INTEGER", true, 0));
        _columnsScore.put("mod_ts", new TableInfo.Column("mod_ts", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScore = new TableInfo("score", _columnsScore, _foreignKeysScore, _indicesScore);
        final TableInfo _existingScore = TableInfo.read(_db, "score");
        if (!_infoScore.equals(_existingScore)) {
          throw new IllegalStateException("Migration didn't properly handle score(com.mivevo.android.mivevo.lib.entity.Score).\n"
                  + " Expected:\n" + _infoScore + "\n"
                  + " Found:\n" + _existingScore);
        }
        final HashMap<String, TableInfo.Column> _columnsBookmarkedScore = new HashMap<String, TableInfo.Column>(2);
        _columnsBookmarkedScore.put("score_id", new TableInfo.Column("score_id", "INTEGER", true, 1));
        _columnsBookmarkedScore.put("mod_ts", new TableInfo.Column("mod_ts", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkedScore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarkedScore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarkedScore = new TableInfo("bookmarked_score", _columnsBookmarkedScore, _foreignKeysBookmarkedScore, _indicesBookmarkedScore);
        final TableInfo _existingBookmarkedScore = TableInfo.read(_db, "bookmarked_score");
        if (!_infoBookmarkedScore.equals(_existingBookmarkedScore)) {
          throw new IllegalStateException("Migration didn't properly handle bookmarked_score(com.mivevo.android.mivevo.lib.entity.BookmarkedScore).\n"
                  + " Expected:\n" + _infoBookmarkedScore + "\n"
                  + " Found:\n" + _existingBookmarkedScore);
        }
        // deleted_score has a single column, which is also its whole primary key.
        final HashMap<String, TableInfo.Column> _columnsDeletedScore = new HashMap<String, TableInfo.Column>(1);
        _columnsDeletedScore.put("score_id", new TableInfo.Column("score_id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeletedScore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeletedScore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeletedScore = new TableInfo("deleted_score", _columnsDeletedScore, _foreignKeysDeletedScore, _indicesDeletedScore);
        final TableInfo _existingDeletedScore = TableInfo.read(_db, "deleted_score");
        if (!_infoDeletedScore.equals(_existingDeletedScore)) {
          throw new IllegalStateException("Migration didn't properly handle deleted_score(com.mivevo.android.mivevo.lib.entity.DeletedScore).\n"
                  + " Expected:\n" + _infoDeletedScore + "\n"
                  + " Found:\n" + _existingDeletedScore);
        }
        final HashMap<String, TableInfo.Column> _columnsSyncDetails = new HashMap<String, TableInfo.Column>(2);
        _columnsSyncDetails.put("sync_type_bit", new TableInfo.Column("sync_type_bit", "INTEGER", true, 1));
        _columnsSyncDetails.put("last_sync_ts", new TableInfo.Column("last_sync_ts", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncDetails = new TableInfo("sync_details", _columnsSyncDetails, _foreignKeysSyncDetails, _indicesSyncDetails);
        final TableInfo _existingSyncDetails = TableInfo.read(_db, "sync_details");
        if (!_infoSyncDetails.equals(_existingSyncDetails)) {
          throw new IllegalStateException("Migration didn't properly handle sync_details(com.mivevo.android.mivevo.lib.entity.SyncDetails).\n"
                  + " Expected:\n" + _infoSyncDetails + "\n"
                  + " Found:\n" + _existingSyncDetails);
        }
        // These utag expectations must agree with MIGRATION_1_2 in DownloadDatabase, since an
        // upgraded file is checked against them.
        final HashMap<String, TableInfo.Column> _columnsUtag = new HashMap<String, TableInfo.Column>(5);
        _columnsUtag.put("utag_id", new TableInfo.Column("utag_id", "INTEGER", true, 1));
        _columnsUtag.put("tag_type", new TableInfo.Column("tag_type", "INTEGER", true, 0));
        _columnsUtag.put("tag", new TableInfo.Column("tag", "TEXT", true, 0));
        _columnsUtag.put("score_count", new TableInfo.Column("score_count", "INTEGER", true, 0));
        _columnsUtag.put("mod_ts", new TableInfo.Column("mod_ts", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUtag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUtag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUtag = new TableInfo("utag", _columnsUtag, _foreignKeysUtag, _indicesUtag);
        final TableInfo _existingUtag = TableInfo.read(_db, "utag");
        if (!_infoUtag.equals(_existingUtag)) {
          throw new IllegalStateException("Migration didn't properly handle utag(com.mivevo.android.mivevo.lib.entity.Utag).\n"
                  + " Expected:\n" + _infoUtag + "\n"
                  + " Found:\n" + _existingUtag);
        }
        final HashMap<String, TableInfo.Column> _columnsContentTag = new HashMap<String, TableInfo.Column>(5);
        _columnsContentTag.put("utag_id", new TableInfo.Column("utag_id", "INTEGER", true, 1));
        // content_id has key position 2, the second column of the composite key PRIMARY
        // KEY(utag_id, content_id); utag_id holds position 1.
        _columnsContentTag.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 2));
        _columnsContentTag.put("tag_type", new TableInfo.Column("tag_type", "INTEGER", true, 0));
        // The name here is plain, not backquoted, because it is a map key and column name, not SQL
        // text.
        _columnsContentTag.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsContentTag.put("mod_ts", new TableInfo.Column("mod_ts", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentTag = new TableInfo("content_tag", _columnsContentTag, _foreignKeysContentTag, _indicesContentTag);
        final TableInfo _existingContentTag = TableInfo.read(_db, "content_tag");
        if (!_infoContentTag.equals(_existingContentTag)) {
          throw new IllegalStateException("Migration didn't properly handle content_tag(com.mivevo.android.mivevo.lib.entity.ContentTag).\n"
                  + " Expected:\n" + _infoContentTag + "\n"
                  + " Found:\n" + _existingContentTag);
        }
      }
    }, "019313084f58df5e3df748483731afed", "c3957ecf9262f35996f763e1a0d1ff94");
    // Wraps the callback above in the helper that opens the database named by configuration.name.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    // The helper opens the file name that DownloadDatabase gives the builder.
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory comes from the configuration, so the SQLite implementation chosen on the Room
    // builder decides which helper is created.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these seven tables are tracked, so observers are told about writes to them and to no
    // other table.
    return new InvalidationTracker(this, "download_queue","score","bookmarked_score","deleted_score","sync_details","utag","content_tag");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through super so Room's bookkeeping sees it. If any DELETE throws,
      // setTransactionSuccessful is skipped and endTransaction rolls all seven back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `download_queue`");
      _db.execSQL("DELETE FROM `score`");
      _db.execSQL("DELETE FROM `bookmarked_score`");
      _db.execSQL("DELETE FROM `deleted_score`");
      _db.execSQL("DELETE FROM `sync_details`");
      _db.execSQL("DELETE FROM `utag`");
      _db.execSQL("DELETE FROM `content_tag`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction has ended, so even a failed clear writes the
      // write-ahead log back into the main file before compacting.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the connection is still in
      // one, for example an outer transaction the caller holds.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ScoreDao getScoreDao() {
    // Double-checked locking: the common case returns without locking, and the check is repeated
    // inside synchronized so two racing callers still create only one ScoreDaoImpl.
    if (scoreDao != null) {
      return scoreDao;
    } else {
      synchronized(this) {
        if(scoreDao == null) {
          scoreDao = new ScoreDaoImpl(this);
        }
        return scoreDao;
      }
    }
  }
}
