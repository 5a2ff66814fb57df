/*
 * Checks how the web view fragment shown by LauncherActivity routes links, opens new windows and
 * toggles its progress bar. Each test builds the activity, enters the main screen and idles the
 * main looper so the fragment is attached before MyApplication returns it as the current fragment.
 * Callbacks are then invoked directly on the WebViewClient and WebChromeClient that Robolectric's
 * shadow recorded. Results are read from the shadow's last loaded URL, the activity's started
 * intents and the recorded toasts.
 */
package com.mivevo.android.mivevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivevo.android.mivevo.lib.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private LauncherActivity activity;
    private WebViewFragment fragment;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        activity.enterMainScreen();
        // Fragment transactions posted by enterMainScreen only run when the main looper is idled,
        // so this must come before the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = ((MyApplication) activity.getApplication()).getCurrentFragment();
        webView = fragment.webView;
    }

    @Test
    public void appLinksStayInTheWebViewAndOthersOpenOutside() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String appUrl = AppConfig.getWebUrl() + "/mobile/score/1001";
        // An app URL is consumed (true) yet loaded into this same web view, so no activity is
        // started.
        assertTrue(client.shouldOverrideUrlLoading(webView, appUrl));
        assertEquals(appUrl, shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A foreign URL is also consumed, but it is handed to an ACTION_VIEW intent while the last
        // loaded URL stays the app page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://other.example/page"), opened.getData());
        assertEquals(appUrl, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void outsideLinksNoAppCanOpenShowAToast() {
        // With activity checking on, Robolectric's startActivity throws when no activity resolves
        // the intent, so the outside link cannot open.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/page"));
        // The expected text keeps its leading space, so it must match the message exactly.
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://other.example/window"));
        // An anchor hit test sends the new window to an outside viewer. With none available,
        // onCreateWindow returns false and a second toast is shown.
        assertFalse(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, Message.obtain()));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void newWindowOfUnknownTypeOpensInAHiddenChildWebView() {
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // The message targets a main-looper handler and carries the transport, which
        // onCreateWindow fills with the child web view it creates.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // Robolectric's hit test result is of unknown type
        assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
        assertEquals(1, webView.getChildCount());
        WebView child = (WebView) webView.getChildAt(0);
        assertSame(child, transport.getWebView());
        assertEquals(View.GONE, child.getVisibility());
    }

    @Test
    public void progressShowsWhileAPageLoads() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Finishing a page first gives a known hidden state before the next load starts.
        client.onPageFinished(webView, AppConfig.getWebUrl() + "/mobile");
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        client.onPageStarted(webView, AppConfig.getWebUrl() + "/mobile/next", null);
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
        client.onPageFinished(webView, AppConfig.getWebUrl() + "/mobile/next");
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
    }
}
