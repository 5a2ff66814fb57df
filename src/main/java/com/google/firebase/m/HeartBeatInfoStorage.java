package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when a heartbeat was last sent, per tag and globally, in the app's SharedPreferences.
 * A heartbeat is due when none was sent yet, or the last one is at least a day old; asking for a
 * due one records it as sent at that instant.
 */
class HeartBeatInfoStorage {
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String GLOBAL_KEY = "global";

    private static HeartBeatInfoStorage instance;

    private final SharedPreferences sharedPreferences;

    private HeartBeatInfoStorage(Context context) {
        this.sharedPreferences = context.getSharedPreferences("FirebaseHeartBeat", Context.MODE_PRIVATE);
    }

    static synchronized HeartBeatInfoStorage getInstance(Context context) {
        if (instance == null) {
            instance = new HeartBeatInfoStorage(context);
        }
        return instance;
    }

    synchronized boolean shouldSendSdkHeartBeat(String tag, long millis) {
        return shouldSendHeartBeat("sdk:" + tag, millis);
    }

    synchronized boolean shouldSendGlobalHeartBeat(long millis) {
        return shouldSendHeartBeat(GLOBAL_KEY, millis);
    }

    private boolean shouldSendHeartBeat(String key, long millis) {
        if (sharedPreferences.contains(key) && millis - sharedPreferences.getLong(key, 0) < ONE_DAY_MILLIS) {
            return false;
        }
        sharedPreferences.edit().putLong(key, millis).commit();
        return true;
    }
}
