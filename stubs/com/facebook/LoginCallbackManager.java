// Stand-in for the Facebook SDK's CallbackManager implementation: turns the login answer that
// comes back in onActivityResult into a call on every registered login callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class LoginCallbackManager implements CallbackManager {
    /**
     * Every registered callback is kept and called in order; the SDK's manager keeps one callback
     * per request code, so a later login registration replaces an earlier one.
     */
    final List<FacebookCallback<LoginResult>> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        String error = data != null ? data.getStringExtra(LoginManager.EXTRA_ERROR) : null;
        if (error != null) {
            reportError(error);
        } else if (resultCode == Activity.RESULT_OK) {
            AccessToken token = readToken(data);
            if (token == null) {
                reportError("Login answer has no user id, token or expiry");
                return true;
            }
            AccessToken.setCurrentAccessToken(token);
            for (FacebookCallback<LoginResult> callback : callbacks) {
                callback.onSuccess(new LoginResult(token));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            for (FacebookCallback<LoginResult> callback : callbacks) {
                callback.onCancel();
            }
        }
        return true;
    }

    private void reportError(String message) {
        for (FacebookCallback<LoginResult> callback : callbacks) {
            callback.onError(new FacebookException(message));
        }
    }

    private static AccessToken readToken(Intent data) {
        if (data == null || !data.hasExtra(LoginManager.EXTRA_EXPIRES)) {
            return null;
        }
        String userId = data.getStringExtra(LoginManager.EXTRA_USER_ID);
        String token = data.getStringExtra(LoginManager.EXTRA_TOKEN);
        if (userId == null || token == null) {
            return null;
        }
        Date expires = new Date(data.getLongExtra(LoginManager.EXTRA_EXPIRES, 0L));
        ArrayList<String> permissions = data.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS);
        return new AccessToken(userId, token, expires,
                permissions != null ? new LinkedHashSet<>(permissions) : new LinkedHashSet<>());
    }
}
