// Stand-in for the Facebook SDK's AccessToken: the user id, token, expiry and permissions from a
// successful login, and the process-wide current token (set on login, cleared on logOut).
package com.facebook;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String userId;
    private final String token;
    private final long expires;
    private final Set<String> permissions;

    AccessToken(String userId, String token, Date expires, Set<String> permissions) {
        this.userId = userId;
        this.token = token;
        this.expires = expires.getTime();
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Used by the login answer and by LoginManager.logOut (with null). */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return new Date(expires);
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
