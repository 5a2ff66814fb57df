package com.google.firebase.p;

import android.content.Context;

/**
 * Computes the version string from the container's Context each time this factory runs, using the
 * supplied extractor.
 */
final class g implements com.google.firebase.components.ComponentFactory {

    private final String a;
    private final h.a_2 b;

    private g(
            String name, h.a_2 extractor) {
        this.a = name;
        this.b = extractor;
    }

    public static com.google.firebase.components.ComponentFactory b(String name, h.a_2 extractor) {
        return new g(name, extractor);
    }

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return f_2.a(a, b.a((Context) container.get(Context.class)));
    }
}
