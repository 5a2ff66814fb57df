/*
 * Checks which heartbeat code getHeartBeatCode returns for given stored send times, using the real
 * component wiring and the same storage singleton that the component reads.
 */
package com.google.firebase.m;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfo.HeartBeat;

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
    private HeartBeatInfo heartBeat;
    private HeartBeatInfoStorage store;

    @Before
    public void setUp() throws Exception {
        // The storage is a per-process singleton: drop the one made over an earlier test's context.
        Field instance = HeartBeatInfoStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        heartBeat = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), DefaultHeartBeatInfo.component())
                .get(HeartBeatInfo.class);
        // Made after the reset and before any heartbeat call, so this is also the instance the
        // component's lazy provider gets.
        store = HeartBeatInfoStorage.getInstance(context);
    }

    /** Forgets every recorded send, so the storage can record past ones again. */
    private void clear() {
        context.getSharedPreferences("FirebaseHeartBeat", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void firstHeartBeatIsCombinedThenNone() {
        assertEquals(HeartBeat.COMBINED, heartBeat.getHeartBeatCode(TAG));
        // The first call recorded both sends at its instant, so a second call within the day finds
        // neither due.
        assertEquals(HeartBeat.NONE, heartBeat.getHeartBeatCode(TAG));
    }

    @Test
    public void codeFollowsWhichHeartBeatIsDue() {
        long now = System.currentTimeMillis();
        // 25 hours back, which is past the one-day window, so a send recorded at this time counts
        // as due again.
        long past = now - 25L * 60 * 60 * 1000;
        // Records a global send now and leaves only the per-tag send due, hence SDK.
        store.shouldSendGlobalHeartBeat(now);
        assertEquals(HeartBeat.SDK, heartBeat.getHeartBeatCode(TAG));

        // Needed because storing at past after a send at now writes nothing: past minus now is
        // negative, which is under a day.
        clear();
        store.shouldSendGlobalHeartBeat(past);
        store.shouldSendSdkHeartBeat(TAG, now);
        assertEquals(HeartBeat.GLOBAL, heartBeat.getHeartBeatCode(TAG));

        clear();
        store.shouldSendGlobalHeartBeat(past);
        store.shouldSendSdkHeartBeat(TAG, past);
        assertEquals(HeartBeat.COMBINED, heartBeat.getHeartBeatCode(TAG));
    }
}
