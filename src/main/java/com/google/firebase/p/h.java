/*
 * Helpers that contribute LibraryVersion entries to a set-valued component. One takes a fixed
 * version string; the other computes the version from the Context at creation time through an
 * extractor run by g.
 */
package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.Dependency;

public class h {

    /**
     * Registers a fixed name/version pair as a ready-made LibraryVersion value.
     */
    public static com.google.firebase.components.Component<?> create(String name, String version) {
        return com.google.firebase.components.Component.intoSet(
                LibraryVersion.create(name, version), LibraryVersion.class);
    }

    public static com.google.firebase.components.Component<?> fromContext(
            String name, VersionExtractor<Context> extractor) {
        com.google.firebase.components.Component.Builder builder =
                com.google.firebase.components.Component.intoSetBuilder(LibraryVersion.class);
        // Declaring Context as required is what lets g's factory fetch it from the container when
        // it runs.
        builder.add(Dependency.required(Context.class));
        builder.factory(g.of(name, extractor));
        return builder.build();
    }

    /**
     * Callback that turns a context object into a version string; fromContext fixes T to Context.
     */
    public interface VersionExtractor<T> {

        String extract(T context);
    }
}
