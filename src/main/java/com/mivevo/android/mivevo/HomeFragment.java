/*
 * Hosts the web app's offline page in a WebView and lets that page read and change the local
 * download store through an OfflineBridge exposed as "AndroidOffline". onCreateView builds the
 * view and registers a local broadcast receiver that forwards "go-home-page" and
 * "download-status-updated" broadcasts to the page as script calls, and onDestroyView unregisters
 * it. Bridge calls go to the DownloadManager given through setDownloadManager, and read calls come
 * back as Jackson-written JSON strings.
 */
package com.mivevo.android.mivevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mivevo.android.mivevo.lib.AppConfig;
import com.mivevo.android.mivevo.lib.AppPreferences;
import com.mivevo.android.mivevo.lib.DownloadManager;
import com.mivevo.android.mivevo.lib.entity.DownloadStatus;

import org.json.JSONObject;

/**
 * The offline home: a page of the web app that reads the downloaded library through its own
 * bridge, and hears the download status and "go home" broadcasts while its view exists.
 */
public class HomeFragment extends Fragment {
    WebView webView;
    private DownloadManager downloadManager;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions in the filter reach this receiver, so any action other than
            // "go-home-page" is treated as a status update.
            if ("go-home-page".equals(intent.getAction())) {
                runJavaScript("gMobileAPI.goHomePage()");
            } else {
                // JSONObject.quote turns each extra into a quoted, escaped script string, so a
                // paused manager gives gMobileAPI.onDownloadStatusUpdated("paused", "...") with
                // the last sync time as the second argument.
                runJavaScript("gMobileAPI.onDownloadStatusUpdated(" + JSONObject.quote(intent.getStringExtra("status"))
                        + ", " + JSONObject.quote(intent.getStringExtra("lastSyncDatetime")) + ")");
            }
        }
    };

    /**
     * Must be set before the page calls any bridge method, because each of them dereferences this
     * field.
     */
    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    private void runJavaScript(String script) {
        // The javascript: URL runs the script in the page already loaded, and wrapping it in a
        // function that returns nothing keeps a script's value from replacing the page content.
        webView.loadUrl("javascript:(function() { " + script + "})()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Added before loadUrl so the bridge is present in the page that this load brings up.
        webView.addJavascriptInterface(new OfflineBridge(), "AndroidOffline");
        webView.loadUrl(AppConfig.getWebUrl() + "/mobile/offline");
        IntentFilter filter = new IntentFilter("go-home-page");
        filter.addAction("download-status-updated");
        // Paired with the unregister in onDestroyView, so broadcasts reach the page only while
        // this view exists, and each new view registers again.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        return webView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Called by the page from the web view's bridge thread; reads answer JSON, actions nothing.
     */
    class OfflineBridge {
        private final ObjectMapper mapper = new ObjectMapper();

        private String toJson(Object value) {
            try {
                return mapper.writeValueAsString(value);
            } catch (JsonProcessingException e) {
                Log.e("offline", "cannot write json: " + e.getMessage());
                // The page gets null instead of JSON when the result cannot be written, and the
                // error goes to the log under the tag "offline".
                return null;
            }
        }

        @JavascriptInterface
        public String getArtists(String sort) {
            // Read methods pass the page's sort string through unchanged; the tests use
            // "name_asc", "name_desc" and "" for the default order.
            return toJson(downloadManager.getArtists(sort));
        }

        @JavascriptInterface
        public String getScoresByArtist(int artistId, String sort) {
            return toJson(downloadManager.getScoresByArtist(artistId, sort));
        }

        @JavascriptInterface
        public String getBookmarkedScores(String sort) {
            return toJson(downloadManager.getBookmarkedScores(sort));
        }

        @JavascriptInterface
        public String getUserScores(String sort) {
            // The stored user id is a string, read again on each call, and a non-numeric value
            // makes parseInt throw NumberFormatException.
            int userId = Integer.parseInt(new AppPreferences().getUserId());
            return toJson(downloadManager.getUserScores(userId, sort));
        }

        @JavascriptInterface
        public String searchScores(String keyword) {
            return toJson(downloadManager.searchScores(keyword));
        }

        @JavascriptInterface
        public String getScore(int scoreId) {
            return toJson(downloadManager.getScore(scoreId));
        }

        @JavascriptInterface
        public String getUtags(String sort) {
            return toJson(downloadManager.getUtags(sort));
        }

        @JavascriptInterface
        public String getContentTagScores(int utagId, String sort) {
            return toJson(downloadManager.getContentTagScores(utagId, sort));
        }

        @JavascriptInterface
        public String getDownloadQueue() {
            return toJson(downloadManager.getDownloadQueue());
        }

        @JavascriptInterface
        public String getStatus() {
            // Status and last sync time come from two separate calls and are joined into one
            // object for the page.
            return toJson(new DownloadStatus(downloadManager.getStatus(), downloadManager.getLastSyncDatetime()));
        }

        @JavascriptInterface
        public void retryQueue(int downloadQueueId) {
            downloadManager.retryQueue(downloadQueueId);
        }

        @JavascriptInterface
        public void deleteScore(int scoreId) {
            downloadManager.deleteScore(scoreId);
        }

        @JavascriptInterface
        public void pause() {
            downloadManager.pause();
        }

        @JavascriptInterface
        public void startSyncTask(boolean manual) {
            downloadManager.startSyncTask(manual);
        }
    }
}
