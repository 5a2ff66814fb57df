package com.google.firebase.p;

import android.content.Context;

/**
 * Computes the version string from the container's Context each time this factory runs, using the
 * supplied extractor.
 */
final class g implements com.google.firebase.components.h {

    private final String a;
    private final h.a_2 b;

    private g(
            String name, h.a_2 extractor) {
        this.a = name;
        this.b = extractor;
    }

    public static com.google.firebase.components.h b(String name, h.a_2 extractor) {
        return new g(name, extractor);
    }

    @Override
    public Object a(com.google.firebase.components.e_2 container) {
        return f_2.a(a, b.a((Context) container.get(Context.class)));
    }
}
