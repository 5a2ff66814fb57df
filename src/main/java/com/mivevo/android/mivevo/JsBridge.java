/*
 * Receives JSON messages that the web page posts through postMessage and turns each action into a
 * call on the application, the download manager or the launcher activity. postMessage parses the
 * message, reads its "action" field and dispatches. Most handlers fetch the application's current
 * activity. Only when that activity's class is exactly LauncherActivity do they post work to its
 * UI thread, because calls from JavaScript arrive on a WebView background thread. A message that
 * fails to parse or lacks a field is logged and dropped. The constructor's context must be the
 * MyApplication instance, since every handler casts it.
 */
package com.mivevo.android.mivevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.facebook.login.LoginManager;
import com.mivevo.android.mivevo.lib.AppPreferences;
import com.mivevo.android.mivevo.lib.DownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Every handler casts this to MyApplication. Any other context type makes those handlers throw
     * ClassCastException, which postMessage catches and logs.
     */
    Context context;
    /**
     * Its database is closed on logout, and it is the queue target of the tasks built for
     * "downloadScore".
     */
    DownloadManager downloadManager;

    JsBridge(Context c, DownloadManager s) {
        context = c;
        downloadManager = s;
    }

    /**
     * Asks the launcher to show its home page. Like the other private handlers here, it silently
     * skips the call when the current activity has any other class. Because the check compares
     * classes with equals, a subclass of LauncherActivity is skipped too.
     */
    private void openOfflineApp() {
        MyApplication app = (MyApplication) context;
        Activity currentActivity = app.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            final LauncherActivity ca = (LauncherActivity) currentActivity;
            ca.runOnUiThread(new Runnable() {
                public void run() {
                    ca.showHomePage();
                }
            });
        }
    }

    /**
     * The page's "reloadSession" action reuses the launcher's onProPurchased path on the UI
     * thread.
     */
    private void reloadSession() {
        MyApplication app = (MyApplication) context;
        Activity currentActivity = app.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            final LauncherActivity ca = (LauncherActivity) currentActivity;
            ca.runOnUiThread(new Runnable() {
                public void run() {
                    ca.onProPurchased();
                }
            });
        }
    }

    private void restartApp() {
        MyApplication app = (MyApplication) context;
        Activity currentActivity = app.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            final LauncherActivity ca = (LauncherActivity) currentActivity;
            ca.runOnUiThread(new Runnable() {
                public void run() {
                    ca.restartApp();
                }
            });
        }
    }

    /**
     * The page's "showRating" action maps to the launcher's openPlayStore.
     */
    private void showRating() {
        MyApplication app = (MyApplication) context;
        Activity currentActivity = app.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            final LauncherActivity ca = (LauncherActivity) currentActivity;
            ca.runOnUiThread(new Runnable() {
                public void run() {
                    ca.openPlayStore();
                }
            });
        }
    }

    /**
     * The "showVideoAd" action does nothing more than post the launcher's noOp to the UI thread.
     */
    private void showVideoAd() {
        MyApplication app = (MyApplication) context;
        Activity currentActivity = app.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            final LauncherActivity ca = (LauncherActivity) currentActivity;
            ca.runOnUiThread(new Runnable() {
                public void run() {
                    ca.noOp();
                }
            });
        }
    }

    /**
     * Both launcher calls run inside one UI runnable, so markSkipAd takes effect before the URL
     * from the message's "url" field is opened outside.
     */
    private void handleThreeDCheck(final String url) {
        MyApplication app = (MyApplication) context;
        Activity currentActivity = app.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            final LauncherActivity ca = (LauncherActivity) currentActivity;
            ca.runOnUiThread(new Runnable() {
                public void run() {
                    ca.markSkipAd();
                    ca.openExternalUrl(url);
                }
            });
        }
    }

    public void aPageLoad() {
        MyApplication app = (MyApplication) context;
        Activity currentActivity = app.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            final LauncherActivity ca = (LauncherActivity) currentActivity;
            ca.runOnUiThread(new Runnable() {
                public void run() {
                    ca.onPageLoaded();
                }
            });
        }
    }

    /**
     * On the UI thread it calls initWebApp on the application's current fragment. That sends
     * gMobileAPI.init to the page and then calls the launcher's handleDeepLink.
     */
    public void onAppLoad() {
        final MyApplication app = (MyApplication) context;
        Activity currentActivity = app.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    app.getCurrentFragment().initWebApp();
                }
            });
        }
    }

    /**
     * The download database is closed on the calling thread, before the launcher check. It is
     * closed even when the rest of the logout is skipped because another activity is current.
     */
    public void onLogout() {
        downloadManager.closeDatabase();
        final MyApplication app = (MyApplication) context;
        Activity currentActivity = app.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // clear session and restart the launcher
                    AppPreferences preference = new AppPreferences();
                    preference.clearUserSession();
                    LoginManager.getInstance().logOut();
                    app.sendEvent("menu", "logout");
                    // The current activity is read again inside the runnable and finished first. A
                    // fresh LauncherActivity is then started from the application context, which
                    // needs FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
                    MyApplication.getCurrentActivity().finish();
                    Intent i = new Intent(MyApplication.getCurrentActivity().getApplicationContext(), LauncherActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(i);
                }
            });
        }
    }

    /**
     * Unlike the other handlers, this one does no class check. The screen is tracked on the UI
     * thread of whatever activity is current.
     */
    public void openScreen(final String screenName) {
        final MyApplication app = (MyApplication) context;
        MyApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                app.trackScreen(screenName);
            }
        });
    }

    /**
     * Lets runOnLauncher take lambdas and method references such as
     * LauncherActivity::triggerLoginClick. Each receives the launcher once it is known to be
     * current.
     */
    private interface LauncherStep {
        void run(LauncherActivity activity);
    }

    /**
     * Runs the step on the UI thread of the current activity, when that is the launcher.
     */
    private void runOnLauncher(final LauncherStep step) {
        // This is read on the bridge thread. If the launcher is not current, the step is dropped
        // without any log.
        Activity currentActivity = MyApplication.getCurrentActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            final LauncherActivity ca = (LauncherActivity) currentActivity;
            ca.runOnUiThread(new Runnable() {
                public void run() {
                    step.run(ca);
                }
            });
        }
    }

    /**
     * Stores the signed-in session from the landing page, then enters the main screen.
     */
    private void login(JSONObject json) throws JSONException {
        // Every field is read before anything is posted, so a message missing any key throws
        // JSONException here and no preference is written. memberType and adThreshold must be
        // numbers or numeric strings for getInt.
        final String userId = json.getString("userId");
        final String userToken = json.getString("userToken");
        final String userName = json.getString("userName");
        final String profilePic = json.getString("profilePic");
        final String deviceId = json.getString("deviceId");
        final int memberType = json.getInt("memberType");
        final int adThreshold = json.getInt("adThreshold");
        // Preferences are written on the UI thread before enterMainScreen runs, so the main screen
        // starts with the new session. If the launcher is not current, nothing is stored.
        runOnLauncher(ca -> {
            AppPreferences preference = new AppPreferences();
            preference.setUserId(userId);
            preference.setUserToken(userToken);
            preference.setUserName(userName);
            preference.setProfilePic(profilePic);
            preference.setDeviceId(deviceId);
            preference.setMemberType(memberType);
            preference.setAdThreshold(adThreshold);
            ca.enterMainScreen();
        });
    }

    /**
     * The only entry point the page can call. It takes a JSON object such as
     * {"action":"openScreen","screenName":"home"}, which ends in openScreen("home"). Each action
     * reads its fields with get* calls, so a missing or mistyped field throws and that action is
     * skipped entirely. The raw message is logged first.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        Log.d("JS", message);
        try {
            JSONObject json = new JSONObject(message);
            String action = json.getString("action");
            switch (action) {
                case "openScreen":
                    openScreen(json.getString("screenName"));
                    break;
                case "onAppLoad":
                    onAppLoad();
                    break;
                case "three_d_check":
                    handleThreeDCheck(json.getString("url"));
                    break;
                case "trackEvent":
                    trackEvent(json.getString("cate"), json.getString("trackAction"), json.getString("label"), json.getLong("value"));
                    break;
                case "share":
                    share(json.getString("shareText"));
                    break;
                case "aPageLoad":
                    aPageLoad();
                    break;
                case "showRating":
                    showRating();
                    break;
                case "showVideoAd":
                    showVideoAd();
                    break;
                case "downloadScore":
                    // All five fields are read before the task exists. The task runs on
                    // AsyncTask's shared thread pool instead of the serial default executor, so
                    // several queued scores can be processed at the same time.
                    int scoreId = json.getInt("scoreId");
                    int scoreVersion = json.getInt("version");
                    String name = json.getString("scoreName");
                    int artistId = json.getInt("artistId");
                    String artistName = json.getString("artistName");
                    DownloadManager.QueueScoreTask queueScoreTask = new DownloadManager.QueueScoreTask(downloadManager, scoreId, scoreVersion, name, artistId, artistName);
                    queueScoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case "restartApp":
                    restartApp();
                    break;
                case "logout":
                    onLogout();
                    break;
                case "reloadSession":
                    reloadSession();
                    break;
                case "openOfflineApp":
                    openOfflineApp();
                    break;
                case "fbLogin":
                    // The method reference fits LauncherStep because the referenced method takes
                    // no arguments and is called on the launcher passed in.
                    runOnLauncher(LauncherActivity::triggerLoginClick);
                    break;
                case "login":
                    login(json);
                    break;
                case "hideLoginLayout":
                    runOnLauncher(LauncherActivity::hideLoginLayout);
                    break;
                case "continueStartup":
                    runOnLauncher(LauncherActivity::continueStartup);
                    break;
                case "openUrl":
                    // The url is read before posting, so a missing url throws here; it is held in
                    // a final local for the lambda.
                    final String url = json.getString("url");
                    runOnLauncher(ca -> ca.openUrl(url));
                    break;
                // An unknown action is only logged.
                default:
                    Log.e("JS", "unknown action!");
            }
        } catch (Exception e) {
            Log.e("JS", "exception during receive message." + e.getMessage());
        }
    }

    /**
     * Runs directly on the bridge thread, with no hop to the UI thread and no activity check.
     */
    public void share(String text) {
        MyApplication app = (MyApplication) context;
        app.shareText(text);
    }

    /**
     * Forwards the "trackEvent" fields unchanged. value comes from json.getLong, so a message
     * value of 3.7 arrives here as 3.
     */
    public void trackEvent(String cate, String action, String label, long value) {
        MyApplication app = (MyApplication) context;
        app.sendEventWithLabel(cate, action, label, value);
    }
}
