package com.google.firebase.p;

import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

/**
 * Joins the name/version pairs from the injected set with those reported by the registrar when
 * getUserAgent() is called.
 */
public class c_2 implements UserAgentPublisher {

    private final String javaSDKVersionUserAgent;
    private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

    c_2(
            Set<LibraryVersion> libraryVersions,
            GlobalLibraryVersionRegistrar registrar) {
        // Pairs from the injected set are formatted once here. The registrar's pairs are read
        // again on every call to getUserAgent().
        this.javaSDKVersionUserAgent = toUserAgent(libraryVersions);
        this.gamesSDKRegistrar = registrar;
    }

    public static com.google.firebase.components.Component<UserAgentPublisher> component() {
        com.google.firebase.components.Component.Builder<UserAgentPublisher> builder =
                com.google.firebase.components.Component.builder(UserAgentPublisher.class);

        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(b_2.getInstance());

        return builder.build();
    }

    /**
     * Writes each entry as name/version, separated by single spaces, none trailing. For example {x
     * 1, y 2} gives "x/1 y/2", and an empty set gives "". Order follows the set's iterator.
     */
    private static String toUserAgent(Set<LibraryVersion> versions) {
        StringBuilder sb = new StringBuilder();

        for (Iterator<LibraryVersion> it = versions.iterator(); it.hasNext(); ) {
            LibraryVersion version = it.next();
            sb.append(version.getLibraryName());
            sb.append('/');
            sb.append(version.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // The joining space is added only when the registrar has entries, so the result never ends
        // in a space.
        if (gamesSDKRegistrar.getRegisteredVersions().isEmpty()) {
            return javaSDKVersionUserAgent;
        } else {
            return javaSDKVersionUserAgent + ' ' + toUserAgent(gamesSDKRegistrar.getRegisteredVersions());
        }
    }
}
