package com.google.firebase.m;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {
    private static final String TAG = "fire-x";
    private Context context;
    private f_2 heartBeat;
    private g store;

    @Before
    public void setUp() throws Exception {
        // g is a per-process singleton: drop the one made over an earlier test's context.
        Field instance = g.class.getDeclaredField("a");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        heartBeat = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), d_2.b()).get(f_2.class);
        store = g.a(context);
    }

    /** Forgets every recorded send, so g.c/g.d can record past ones again. */
    private void clear() {
        context.getSharedPreferences("FirebaseHeartBeat", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void firstHeartBeatIsCombinedThenNone() {
        assertEquals(a_2.COMBINED, heartBeat.a(TAG));
        assertEquals(a_2.NONE, heartBeat.a(TAG));
    }

    @Test
    public void codeFollowsWhichHeartBeatIsDue() {
        long now = System.currentTimeMillis();
        long past = now - 25L * 60 * 60 * 1000;
        store.c(now);
        assertEquals(a_2.SDK, heartBeat.a(TAG));

        clear();
        store.c(past);
        store.d(TAG, now);
        assertEquals(a_2.GLOBAL, heartBeat.a(TAG));

        clear();
        store.c(past);
        store.d(TAG, past);
        assertEquals(a_2.COMBINED, heartBeat.a(TAG));
    }
}
