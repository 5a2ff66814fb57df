/*
 * Shows the web app's landing page in a WebView built at view creation, with a JsBridge exposed to
 * the page as "Android2" that holds the application context and the hosting activity's
 * downloadManager.
 */
package com.mivevo.android.mivevo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.mivevo.android.mivevo.lib.AppConfig;

/**
 * The landing page of the web app, with the app's bridge, from which the user signs in.
 */
public class LandingFragment extends Fragment {
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Throws ClassCastException if this fragment is hosted by any activity other than
        // LauncherActivity.
        LauncherActivity activity = (LauncherActivity) getActivity();
        webView.addJavascriptInterface(new JsBridge(MyApplication.getAppContext(), activity.downloadManager), "Android2");
        webView.loadUrl(AppConfig.getWebUrl() + "/mobile/landing");
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
