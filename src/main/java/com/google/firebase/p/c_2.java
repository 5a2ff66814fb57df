package com.google.firebase.p;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Joins the name/version pairs from the injected set with those reported by the registrar when a()
 * is called.
 */
public class c_2 implements i {

    private final String a;
    private final d_2 b;

    c_2(
            Set<f_2> libraryVersions,
            d_2 registrar) {
        // Pairs from the injected set are formatted once here. The registrar's pairs are read
        // again on every call to a().
        this.a = d(libraryVersions);
        this.b = registrar;
    }

    public static com.google.firebase.components.Component<i> b() {
        com.google.firebase.components.Component.Builder<i> builder =
                com.google.firebase.components.Component.builder(i.class);

        builder.add(Dependency.setOf(f_2.class));
        builder.factory(b_2.b());

        return builder.build();
    }

    /**
     * Writes each entry as b()/c(), separated by single spaces with none trailing. For example {x
     * 1, y 2} gives "x/1 y/2", and an empty set gives "". Order follows the set's iterator.
     */
    private static String d(Set<f_2> versions) {
        StringBuilder sb = new StringBuilder();

        for (Iterator<f_2> it = versions.iterator(); it.hasNext(); ) {
            f_2 version = it.next();
            sb.append(version.b());
            sb.append('/');
            sb.append(version.c());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    @Override
    public String a() {
        // The joining space is added only when the registrar has entries, so the result never ends
        // in a space.
        if (b.b().isEmpty()) {
            return a;
        } else {
            return a + ' ' + d(b.b());
        }
    }
}
