// Stand-in for the Facebook SDK's LoginButton: a plain button that, when tapped, starts the login
// for a result on its activity; the answer comes back through the activity's onActivityResult.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;

public class LoginButton extends Button {
    private ArrayList<String> permissions = new ArrayList<>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    public void setPermissions(String... permissions) {
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManager.Factory.register(callbackManager, callback);
    }

    /**
     * Always starts a new login, even while a token is current; the SDK's button offers to log out
     * instead and shows log-out text, which this stub never sets.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        Intent intent = new Intent();
        intent.putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        findActivity().startActivityForResult(intent, LoginManager.REQUEST_CODE);
        return true;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("LoginButton is not inside an activity");
    }
}
