/*
 * Drives each bridge action from the main screen and checks its visible effect: a log line, a
 * loaded URL, a started intent, a toast, a stored preference or the ad state. setUp resets the
 * database, builds a launcher and logs in as member type 0 with device id "d1" through the landing
 * page bridge. It then keeps the bridge of the current fragment's web view, which is the one every
 * test talks to. Most checks read Robolectric shadows right after the main looper has been idled.
 */
package com.mivevo.android.mivevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.mivevo.android.mivevo.lib.AppConfig;
import com.mivevo.android.mivevo.lib.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;
    private MyApplication app;
    private ShadowApplication shadowApp;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        app = (MyApplication) activity.getApplication();
        shadowApp = shadowOf(app);
        // Logging in is what switches the current fragment to the main screen, so the bridge read
        // on the next line exists only after this message is handled.
        send((JsBridge) shadowOf(activity.landingFragment.getWebView()).getJavascriptInterface("Android2"),
                "{\"action\":\"login\",\"userId\":\"501\",\"userToken\":\"tok\",\"userName\":\"n\",\"profilePic\":\"p\","
                        + "\"deviceId\":\"d1\",\"memberType\":0,\"adThreshold\":3}");
        bridge = (JsBridge) shadowOf(app.getCurrentFragment().webView).getJavascriptInterface("Android2");
    }

    @After
    public void tearDown() {
        // Only reloadSessionMakesTheMemberProAndSyncs sets the property, but clearing it after
        // every test keeps it from leaking into later ones.
        System.clearProperty("app.api.url");
    }

    /**
     * Idling the main looper runs the UI work the bridge posts, so assertions right after a send
     * see its result.
     */
    private static void send(JsBridge target, String message) {
        target.postMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the whole message text logged under the "tracker" tag, not a part of it.
     */
    private boolean tracked(String line) {
        return ShadowLog.getLogsForTag("tracker").stream().anyMatch(item -> item.msg.equals(line));
    }

    // FirebaseAnalytics drops events under Robolectric, so the tracking method's own log is checked.
    @Test
    public void openScreenTracksTheScreen() {
        send(bridge, "{\"action\":\"openScreen\",\"screenName\":\"score-view\"}");
        assertTrue(tracked("sending screen name: score-view"));
    }

    @Test
    public void trackEventSendsTheEvent() {
        send(bridge, "{\"action\":\"trackEvent\",\"cate\":\"score\",\"trackAction\":\"play\",\"label\":\"l1\",\"value\":5}");
        assertTrue(tracked("sending event: score | play | l1 | 5"));
    }

    @Test
    public void onAppLoadInitsTheWebApp() {
        send(bridge, "{\"action\":\"onAppLoad\"}");
        // Built from the version code, the OS release, the version name and the device id "d1"
        // that setUp logged in with.
        assertEquals("javascript:(function() { gMobileAPI.init(" + AppConfig.getVersionCode() + ", '" + Build.VERSION.RELEASE
                        + "', '" + AppConfig.getVersionName() + "', 'd1')})()",
                shadowOf(app.getCurrentFragment().webView).getLastLoadedUrl());
    }

    @Test
    public void threeDCheckOpensTheUrlOutsideAndSkipsTheNextAd() {
        send(bridge, "{\"action\":\"three_d_check\",\"url\":\"https://bank.example/3d\"}");
        Intent opened = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://bank.example/3d"), opened.getData());
        // back in the app, the loaded ad shows; once closed, no new ad is requested
        controller.pause().resume();
        // Gives the delayed work after resume 500 ms to run; afterwards the ad has been shown and
        // closed and no new one is loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.interstitialAd.isLoaded());
    }

    @Test
    public void shareStartsAChooserForTheText() {
        send(bridge, "{\"action\":\"share\",\"shareText\":\"hear this\"}");
        Intent chooser = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra, so the text and type
        // are checked there.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("hear this", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPageLoadCountsThePage() {
        send(bridge, "{\"action\":\"aPageLoad\"}");
        // One aPageLoad message takes the count from 0 to 1.
        assertEquals(1, (int) new AppPreferences().getPageCount());
    }

    @Test
    public void showRatingOpensTheMarketOrShowsAToast() {
        send(bridge, "{\"action\":\"showRating\"}");
        assertEquals(Uri.parse("market://details?id=com.mivevo.android"), shadowApp.getNextStartedActivity().getData());
        // With checkActivities on, the shadow application throws when no activity resolves the
        // intent, so the second showRating takes the toast path.
        shadowApp.checkActivities(true);
        send(bridge, "{\"action\":\"showRating\"}");
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartAppRelaunchesTheApp() {
        send(bridge, "{\"action\":\"restartApp\"}");
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowApp.getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), relaunch.getComponent().getClassName());
        // The CLEAR_TOP bit is tested by mask, since other flags may be set with it.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void logoutClearsTheSessionAndRestartsTheLauncher() {
        AppPreferences prefs = new AppPreferences();
        // Member type 2 and a page count of 1 are set first so the test can tell which values
        // logout resets and which it keeps.
        prefs.setMemberType(2);
        prefs.incrementPageCount();
        Intent fbAnswer = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb1")
                .putExtra(LoginManager.EXTRA_TOKEN, "fbtok").putExtra(LoginManager.EXTRA_EXPIRES, 4102444800000L);
        // A Facebook login result fed to the activity creates a current access token, which logout
        // must then clear.
        activity.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, fbAnswer);
        assertNotNull(AccessToken.getCurrentAccessToken());

        send(bridge, "{\"action\":\"logout\"}");
        SharedPreferences stored = app.getSharedPreferences("com.mivevo.android.PREFERENCE_FILE_KEY", 0);
        // The session keys must be removed from the preference file, not just set to empty values.
        for (String key : new String[]{"user_id", "user_token", "user_name", "profile_pic"}) {
            assertFalse(key, stored.contains(key));
        }
        // Member type goes back to 0, while the device id, page count and ad threshold from before
        // survive logout.
        assertEquals(0, (int) prefs.getMemberType());
        assertEquals("d1", prefs.getDeviceId());
        assertEquals(1, (int) prefs.getPageCount());
        assertEquals(3, (int) prefs.getAdThreshold());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(activity.isFinishing());
        Intent restart = shadowApp.getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void reloadSessionMakesTheMemberProAndSyncs() throws Exception {
        // No stub server runs in this test; the API URL points at a local port.
        System.setProperty("app.api.url", "http://127.0.0.1:9");
        TestSupport.setWifi(true);
        send(bridge, "{\"action\":\"reloadSession\"}");
        assertEquals(2, (int) new AppPreferences().getMemberType());
        // The ad view is hidden at once, before the sync started by the reload has finished.
        assertEquals(View.GONE, app.getCurrentFragment().adView.getVisibility());
        // Waits for the serial sync pass, whose finish is what writes the last sync time read
        // below.
        TestSupport.awaitSerialTasks();
        // a finished sync pass stamps its time
        assertFalse(activity.downloadManager.getLastSyncDatetime().isEmpty());
    }

    @Test
    public void unknownOrMalformedMessagesChangeNothing() {
        // Recorded before the bad messages so the test can prove none of them loaded a new page.
        String page = shadowOf(app.getCurrentFragment().webView).getLastLoadedUrl();
        send(bridge, "{\"action\":\"dance\"}");
        send(bridge, "not json");
        // A share without shareText is expected to start no chooser, like the unknown action and
        // the non-JSON text.
        send(bridge, "{\"action\":\"share\"}");
        assertNull(shadowApp.getNextStartedActivity());
        assertEquals(0, (int) new AppPreferences().getPageCount());
        assertEquals(page, shadowOf(app.getCurrentFragment().webView).getLastLoadedUrl());
        assertTrue(app.getCurrentFragment().isVisible());
    }
}
