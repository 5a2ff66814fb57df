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

import org.json.JSONObject;

public class JsBridge {
    Context context;
    DownloadManager session;

    JsBridge(Context c, DownloadManager s) {
        context = c;
        session = s;
    }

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

    public void onLogout() {
        session.closeDatabase();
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
                    MyApplication.getCurrentActivity().finish();
                    Intent i = new Intent(MyApplication.getCurrentActivity().getApplicationContext(), LauncherActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(i);
                }
            });
        }
    }

    public void openScreen(final String screenName) {
        final MyApplication app = (MyApplication) context;
        MyApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                app.trackScreen(screenName);
            }
        });
    }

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
                    int scoreId = json.getInt("scoreId");
                    int scoreVersion = json.getInt("version");
                    String name = json.getString("scoreName");
                    int artistId = json.getInt("artistId");
                    String artistName = json.getString("artistName");
                    DownloadManager.QueueScoreTask queueScoreTask = new DownloadManager.QueueScoreTask(session, scoreId, scoreVersion, name, artistId, artistName);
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
                default:
                    Log.e("JS", "unknown action!");
            }
        } catch (Exception e) {
            Log.e("JS", "exception during receive message." + e.getMessage());
        }
    }

    public void share(String text) {
        MyApplication app = (MyApplication) context;
        app.shareText(text);
    }

    public void trackEvent(String cate, String action, String label, long value) {
        MyApplication app = (MyApplication) context;
        app.sendEventWithLabel(cate, action, label, value);
    }
}
