/*
 * Holds process-wide state that the activity and fragments share: a static application context and
 * current activity, a one-shot pending deep link, the current web-view fragment, and the analytics
 * instance behind the tracking helpers. onCreate fills in the context and analytics, and clears
 * the activity and fragment, before any activity runs. The tracking helpers replace hyphens with
 * underscores before logging, and shareText starts its chooser from the stored current activity.
 */
package com.mivevo.android.mivevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyApplication extends androidx.multidex.MultiDexApplication {

    /**
     * Static so getAppContext works without a reference to the Application instance; set once in
     * onCreate.
     */
    private static Context appContext;
    private static Activity currentActivity;
    private FirebaseAnalytics analytics;

    private Uri pendingDeepLink = null;
    private WebViewFragment currentFragment;

    public static Context getAppContext() {
        return MyApplication.appContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        MyApplication.currentActivity = currentActivity;
    }

    public static void noOp() {
    }

    /**
     * Returns the stored link and clears it, so a second call returns null until
     * setPendingDeepLink stores another link.
     */
    public Uri consumeDeepLink() {
        Uri deepLinkValue = pendingDeepLink;
        pendingDeepLink = null;
        return deepLinkValue;
    }

    public WebViewFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setPendingDeepLink(Uri pendingDeepLink) {
        this.pendingDeepLink = pendingDeepLink;
    }

    public void setCurrentFragment(WebViewFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void shareText(String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        // Starts the chooser from the stored current activity, so setCurrentActivity must already
        // hold a live activity.
        getCurrentActivity().startActivity(Intent.createChooser(sendIntent, "Share To"));
        Log.d("share", message);
    }

    public void sendEvent(String category, String action) {
        Log.d("tracker", "sending event: " + category + " | " + action);
        // Hyphens become underscores in every string sent: an action of "page-view" is logged as
        // event "page_view".
        category = category.replace("-", "_");
        action = action.replace("-", "_");
        Bundle bundle = new Bundle();
        bundle.putString("cate", category);
        // The event is named after the action, and the category travels as the "cate" parameter.
        analytics.logEvent(action, bundle);
    }

    public void sendEventWithLabel(String category, String action, String label, long value) {
        Log.d("tracker", "sending event: " + category + " | " + action + " | " + label + " | " + value);
        category = category.replace("-", "_");
        action = action.replace("-", "_");
        label = label.replace("-", "_");
        Bundle bundle = new Bundle();
        bundle.putString("cate", category);
        bundle.putString("label", label);
        bundle.putLong("value", value);
        analytics.logEvent(action, bundle);
    }

    public void trackScreen(String screenName) {
        Log.d("tracker", "sending screen name: " + screenName);
        screenName = screenName.replace("-", "_");
        Bundle bundle = new Bundle();
        bundle.putString("name", screenName);
        // Screens are logged as a custom "screen" event with the name in its "name" parameter.
        analytics.logEvent("screen", bundle);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.appContext = getApplicationContext();
        // Starts each process with no current activity; LauncherActivity.onCreate sets it.
        setCurrentActivity(null);
        this.currentFragment = null;
        // analytics is created here, so the tracking helpers work only after onCreate has run.
        this.analytics = FirebaseAnalytics.getInstance(this);
    }

}
