/*
 * Room database for downloaded scores and related data, reached through getInstance. getInstance
 * builds one shared instance under the class lock, or rebuilds it when an instance that was opened
 * has since been closed. The builder registers a callback that only logs, plus the version 1 to 2
 * migration that adds the utag and content_tag tables. Room's generated DownloadDatabase_Impl
 * supplies the concrete database, including getScoreDao.
 */
package com.mivevo.android.mivevo.lib;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DownloadDatabase extends RoomDatabase {

    public abstract ScoreDao getScoreDao();

    /**
     * The shared instance is written only inside the class lock in getInstance. The return after
     * the lock hands back whichever instance the latest caller built or found.
     */
    private static DownloadDatabase instance;

    /**
     * These callbacks only log. Room calls onCreate once, when the database file is first created,
     * and onOpen on every open, after DownloadDatabase_Impl's open helper has set mDatabase.
     */
    private static Callback createCallback = new Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            Log.i("download", "create database");
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
            Log.i("download", "onOpen ");
        }
    };

    /**
     * Lifts a version-1 file to version 2 by adding the utag and content_tag tables. IF NOT EXISTS
     * lets it run on a file that already has them. Their columns must match what validateMigration
     * in DownloadDatabase_Impl expects, or opening fails with IllegalStateException.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(SupportSQLiteDatabase db) {
            Log.i("download", "Migraation_1_2");

            db.execSQL("CREATE TABLE IF NOT EXISTS utag(" +
                "    utag_id INTEGER NOT NULL PRIMARY KEY," +
                "    tag_type INTEGER NOT NULL," +
                "    tag TEXT NOT NULL," +
                "    score_count int NOT NULL," +
                "    mod_ts INTEGER NOT NULL)");

            // The order column is backquoted because ORDER is an SQL keyword. The two-column
            // primary key lets each utag_id and content_id pair appear only once.
            db.execSQL("CREATE TABLE IF NOT EXISTS content_tag(" +
                "    utag_id INTEGER NOT NULL," +
                "    content_id INTEGER NOT NULL," +
                "    tag_type INTEGER NOT NULL," +
                "    `order` INTEGER NOT NULL," +
                "    mod_ts INTEGER NOT NULL," +
                "    PRIMARY KEY (utag_id, content_id))");
        }
    };

    public static DownloadDatabase getInstance(Context context) {
        Log.i("download", "getInstance");
        synchronized (DownloadDatabase.class) {
            // One that logout closed is built anew; before first use mDatabase is null and
            // isOpen() false too.
            if (instance == null || (instance.mDatabase != null && !instance.isOpen())) {
                // The application context keeps the long-lived shared instance from holding on to
                // a shorter-lived caller context, such as an Activity.
                Builder<DownloadDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                    DownloadDatabase.class, "download.db");
                builder.addCallback(createCallback);
                builder.addMigrations(MIGRATION_1_2);

                // build does not open the file; Room opens it on first access, which is why
                // mDatabase can still be null in the check above.
                instance = builder.build();
            }
        }
        return instance;
    }

}
