package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.q;

public class h {

    /**
     * Registers a fixed name/version pair as a ready-made f_2 value.
     */
    public static com.google.firebase.components.d_2<?> a(String name, String version) {
        return com.google.firebase.components.d_2.g(f_2.a(name, version), f_2.class);
    }

    /**
     * For versions known only at runtime. The component depends on Context and derives the version
     * through the extractor.
     */
    public static com.google.firebase.components.d_2<?> b(
            String name, a_2<Context> extractor) {
        com.google.firebase.components.d_2.b_2 builder =
                com.google.firebase.components.d_2.h(f_2.class);
        builder.b(q.i(Context.class));
        builder.f(g.b(name, extractor));
        return builder.d();
    }

    public interface a_2<T> {

        String a(T context);
    }
}
