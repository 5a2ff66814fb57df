package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.Dependency;

public class h {

    /**
     * Registers a fixed name/version pair as a ready-made f_2 value.
     */
    public static com.google.firebase.components.Component<?> a(String name, String version) {
        return com.google.firebase.components.Component.intoSet(f_2.a(name, version), f_2.class);
    }

    /**
     * For versions known only at runtime. The component depends on Context and derives the version
     * through the extractor.
     */
    public static com.google.firebase.components.Component<?> b(
            String name, a_2<Context> extractor) {
        com.google.firebase.components.Component.Builder builder =
                com.google.firebase.components.Component.intoSetBuilder(f_2.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(g.b(name, extractor));
        return builder.build();
    }

    public interface a_2<T> {

        String a(T context);
    }
}
