package com.google.firebase.p;

import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide registrar of library versions that are not injected through components.
 */
public class d_2 {

    private static final d_2 a = new d_2();

    private final Set<f_2> b = new HashSet<>();

    d_2() {
    }

    public static d_2 a() {
        return a;
    }

    Set<f_2> b() {
        synchronized (b) {
            return new HashSet<>(b);
        }
    }
}
