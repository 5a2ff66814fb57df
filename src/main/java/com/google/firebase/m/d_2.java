package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Decides, per call, which kind of heartbeat is due for a tag, asking the storage from the
 * provider for both the per-tag and the global answer.
 */
public class d_2 implements f_2 {

    private com.google.firebase.inject.Provider<g> a;

    /**
     * Every executor thread gets this fixed name, so heartbeat work is easy to pick out in thread
     * dumps.
     */
    private static final ThreadFactory b =
            runnable -> new Thread(runnable, "heartbeat-information-executor");

    d_2(final Context context, Set<e_2> heartBeatClients) {
        // The pool has zero core threads and at most one thread, and an idle thread ends after 30
        // seconds. The unbounded queue means tasks run one at a time and none are rejected.
        this(new Lazy<>(() -> g.a(context)),
                heartBeatClients,
                new ThreadPoolExecutor(
                        0 /* corePoolSize */,
                        1 /* maxPoolSize */,
                        30 /* keepAliveTime */,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        b));
    }

    d_2(
            com.google.firebase.inject.Provider<g> storageProvider,
            Set<e_2> heartBeatClients,
            Executor executor) {

        this.a = storageProvider;
    }

    @Override
    public a_2 a(String heartBeatTag) {
        // One timestamp is read and used for both checks, so the per-tag and global decisions
        // refer to the same instant.
        long currentMillis = System.currentTimeMillis();
        boolean sdkShouldSendHeartBeat = this.a.get().d(heartBeatTag, currentMillis);
        boolean globalShouldSendHeartBeat = this.a.get().c(currentMillis);
        // COMBINED has to be tested first, because either flag alone would otherwise match one of
        // the single cases below.
        if (sdkShouldSendHeartBeat && globalShouldSendHeartBeat) {
            return a_2.COMBINED;
        } else if (globalShouldSendHeartBeat) {
            return a_2.GLOBAL;
        } else if (sdkShouldSendHeartBeat) {
            return a_2.SDK;
        }
        return a_2.NONE;
    }

    public static com.google.firebase.components.Component<f_2> b() {
        com.google.firebase.components.Component.Builder builder =
                com.google.firebase.components.Component.builder(f_2.class);

        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.setOf(e_2.class));
        builder.factory(container -> new d_2(container.get(Context.class), container.setOf(e_2.class)));
        return builder.build();
    }
}
