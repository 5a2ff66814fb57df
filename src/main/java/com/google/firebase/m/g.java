package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when a heartbeat was last sent, per tag and globally, in the app's SharedPreferences.
 * A heartbeat is due when none was sent yet, or the last one is at least a day old; asking for a
 * due one records it as sent at that instant.
 */
class g {
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String GLOBAL_KEY = "global";

    private static g a;

    private final SharedPreferences b;

    private g(Context context) {
        this.b = context.getSharedPreferences("FirebaseHeartBeat", Context.MODE_PRIVATE);
    }

    static synchronized g a(Context context) {
        if (a == null) {
            a = new g(context);
        }
        return a;
    }

    synchronized boolean d(String tag, long millis) {
        return e("sdk:" + tag, millis);
    }

    synchronized boolean c(long millis) {
        return e(GLOBAL_KEY, millis);
    }

    private boolean e(String key, long millis) {
        if (b.contains(key) && millis - b.getLong(key, 0) < ONE_DAY_MILLIS) {
            return false;
        }
        b.edit().putLong(key, millis).commit();
        return true;
    }
}
