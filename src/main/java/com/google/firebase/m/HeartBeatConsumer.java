package com.google.firebase.m;

/**
 * A consumer of heartbeats; DefaultHeartBeatInfo is handed the set of them registered in the container.
 */
public interface HeartBeatConsumer {
}
