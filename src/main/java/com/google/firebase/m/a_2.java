package com.google.firebase.m;

/**
 * Which heartbeat is due for a tag: none, the tag's own, the global one, or both.
 */
public enum a_2 {
    NONE,
    SDK,
    GLOBAL,
    COMBINED
}
