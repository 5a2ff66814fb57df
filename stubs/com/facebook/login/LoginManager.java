// Stand-in for the Facebook SDK's LoginManager: one per process; registers login callbacks on a
// CallbackManager and logs out. Also holds the request code and extra names of the login answer.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
    /** Request code of the login started by LoginButton. */
    public static final int REQUEST_CODE = 6401;
    /** Request extra: the requested permissions (String array list). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    /** Answer extras: user id (String), token (String), expiry (long epoch millis), error (String). */
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.login.TOKEN";
    public static final String EXTRA_EXPIRES = "com.facebook.login.EXPIRES";
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManager.Factory.register(callbackManager, callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
