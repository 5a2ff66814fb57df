package com.google.firebase.m;

/**
 * Tells which heartbeat is due for a tag.
 */
public interface f_2 {

    a_2 a(String heartBeatTag);
}
