/*
 * Component factory that yields one LibraryVersion. Its version string is computed when the
 * component is created, by running the stored extractor on the container's Context; h.fromContext
 * uses it for set contributions.
 */
package com.google.firebase.p;

import android.content.Context;

final class g implements com.google.firebase.components.ComponentFactory {

    private final String name;
    private final h.VersionExtractor extractor;

    private g(
            String name, h.VersionExtractor extractor) {
        this.name = name;
        this.extractor = extractor;
    }

    public static com.google.firebase.components.ComponentFactory of(String name, h.VersionExtractor extractor) {
        return new g(name, extractor);
    }

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return LibraryVersion.create(name, extractor.extract(container.get(Context.class)));
    }
}
