/*
 * Keeps a set of LibraryVersion entries behind one static instance and hands out copies of it.
 */
package com.google.firebase.p;

import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide registrar of library versions that are not injected through components.
 */
public class GlobalLibraryVersionRegistrar {

    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

    private final Set<LibraryVersion> infos = new HashSet<>();

    GlobalLibraryVersionRegistrar() {
    }

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    Set<LibraryVersion> getRegisteredVersions() {
        // Copying under the set's own lock gives callers a snapshot that later changes to the set
        // cannot alter.
        synchronized (infos) {
            return new HashSet<>(infos);
        }
    }
}
