package com.google.firebase.m;

/**
 * A consumer of heartbeats; d_2 is handed the set of them registered in the container.
 */
public interface e_2 {
}
