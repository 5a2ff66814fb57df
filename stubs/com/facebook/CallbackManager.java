// Stand-in for the Facebook SDK's CallbackManager: the activity hands its onActivityResult
// answers to it, and it passes a login answer on to the registered login callbacks.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new LoginCallbackManager();
        }

        /**
         * Adds a login callback to a manager made by create(). LoginManager and LoginButton use
         * this to register with the same manager.
         */
        public static void register(CallbackManager manager, FacebookCallback<LoginResult> callback) {
            ((LoginCallbackManager) manager).callbacks.add(callback);
        }
    }
}
