/*
 * Works out which heartbeat code to report for a tag. It asks a storage object whether an
 * SDK-specific beat and a global beat are each due at the current time, then merges the two
 * answers into one of four codes. The Context-taking constructor wraps the storage lookup in a
 * Lazy, so the storage instance is fetched on the first getHeartBeatCode call rather than at
 * construction, and then delegates to the three-argument constructor. component() registers the
 * class with the container, which builds it from the Context and the set of HeartBeatConsumer
 * entries.
 */
package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultHeartBeatInfo implements HeartBeatInfo {

    private com.google.firebase.inject.Provider<HeartBeatInfoStorage> storageProvider;

    /**
     * Gives every thread this factory creates the same fixed name, so the pool's worker can be
     * told apart in thread listings.
     */
    private static final ThreadFactory THREAD_FACTORY =
            runnable -> new Thread(runnable, "heartbeat-information-executor");

    DefaultHeartBeatInfo(final Context context, Set<HeartBeatConsumer> heartBeatClients) {
        // The pool has no core threads, at most one worker that is released after 30 idle seconds,
        // and an unbounded queue, so submitted tasks would run one at a time on that single
        // thread.
        this(new Lazy<>(() -> HeartBeatInfoStorage.getInstance(context)),
                heartBeatClients,
                new ThreadPoolExecutor(
                        0 /* corePoolSize */,
                        1 /* maxPoolSize */,
                        30 /* keepAliveTime */,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        THREAD_FACTORY));
    }

    DefaultHeartBeatInfo(
            com.google.firebase.inject.Provider<HeartBeatInfoStorage> storageProvider,
            Set<HeartBeatConsumer> heartBeatClients,
            Executor executor) {

        this.storageProvider = storageProvider;
    }

    @Override
    public HeartBeat getHeartBeatCode(String heartBeatTag) {
        long currentMillis = System.currentTimeMillis();
        // Both storage checks receive the same timestamp, so the SDK and global decisions are made
        // against one shared "now".
        boolean sdkShouldSendHeartBeat = this.storageProvider.get().shouldSendSdkHeartBeat(heartBeatTag, currentMillis);
        boolean globalShouldSendHeartBeat = this.storageProvider.get().shouldSendGlobalHeartBeat(currentMillis);
        // SDK due and global due gives COMBINED; only global due gives GLOBAL; only SDK due gives
        // SDK; neither due gives NONE.
        if (sdkShouldSendHeartBeat && globalShouldSendHeartBeat) {
            return HeartBeat.COMBINED;
        } else if (globalShouldSendHeartBeat) {
            return HeartBeat.GLOBAL;
        } else if (sdkShouldSendHeartBeat) {
            return HeartBeat.SDK;
        }
        return HeartBeat.NONE;
    }

    public static com.google.firebase.components.Component<HeartBeatInfo> component() {
        com.google.firebase.components.Component.Builder builder =
                com.google.firebase.components.Component.builder(HeartBeatInfo.class);

        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.setOf(HeartBeatConsumer.class));
        // The factory runs when the container first needs HeartBeatInfo, and pulls the required
        // Context and the possibly empty consumer set from it.
        builder.factory(container -> new DefaultHeartBeatInfo(container.get(Context.class), container.setOf(HeartBeatConsumer.class)));
        return builder.build();
    }
}
