/*
 * Tests how LauncherActivity turns Facebook login results into JavaScript dispatches on the
 * landing page. It also covers logging a Facebook session out at start, when interstitial ads
 * show, back navigation and the switches between home, main and landing fragments. setUp resets
 * the database, points the API at a local port where no stub server runs, and builds one launcher
 * whose controller later drives pause and resume. Ad checks read interstitialAd.isLoaded after
 * page loads and delayed main looper work. tearDown logs Facebook out so a token from one test
 * does not reach the next.
 */
package com.mivevo.android.mivevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.mivevo.android.R;
import com.mivevo.android.mivevo.lib.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginAndAdsTest {
    /**
     * Passed as the expiry extra; the expected text uses new Date(EXPIRES), so both sides format
     * it in the same default time zone.
     */
    private static final long EXPIRES = 1700000000000L;
    /**
     * Shared start of every expected dispatch URL; each test appends the action name and fields.
     */
    private static final String JS = "javascript:(function() { AppDispatcher.dispatch({actionName: ";

    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;
    private AppPreferences prefs;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        System.setProperty("app.api.url", "http://127.0.0.1:9");
        app = (MyApplication) RuntimeEnvironment.getApplication();
        prefs = new AppPreferences();
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("app.api.url");
        LoginManager.getInstance().logOut();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Feeds a result under the Facebook request code, idles, and returns the landing web view's
     * last URL, which is where the dispatch is loaded.
     */
    private String answerLogin(int resultCode, Intent data) {
        activity.onActivityResult(LoginManager.REQUEST_CODE, resultCode, data);
        idle();
        return shadowOf(activity.landingFragment.getWebView()).getLastLoadedUrl();
    }

    private static Intent loginAnswer() {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, "1234")
                .putExtra(LoginManager.EXTRA_TOKEN, "fbtok")
                .putExtra(LoginManager.EXTRA_EXPIRES, EXPIRES)
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS,
                        new ArrayList<>(Arrays.asList("email", "public_profile")));
    }

    @Test
    public void facebookLoginReachesLandingPage() {
        // The double space before fbUserId is part of the expected text, and the permissions
        // appear as the list's toString, "[email, public_profile]".
        assertEquals(JS + "'fb-login-success',  fbUserId: 1234, fbToken: 'fbtok', permissionList: "
                        + "'[email, public_profile]', expireDatetime: '" + new Date(EXPIRES) + "'});})()",
                answerLogin(Activity.RESULT_OK, loginAnswer()));
    }

    @Test
    public void facebookCancelAndErrorReachLandingPage() {
        assertEquals(JS + "'fb-login-cancel'});})()", answerLogin(Activity.RESULT_CANCELED, null));
        Intent error = new Intent().putExtra(LoginManager.EXTRA_ERROR, "no \"net\"");
        // The error text no "net" must reach the page as "no \"net\"", with its quotes escaped
        // inside a double-quoted string.
        assertEquals(JS + "'fb-login-fail',  errorMsg: \"no \\\"net\\\"\"});})()",
                answerLogin(Activity.RESULT_OK, error));
    }

    @Test
    public void facebookSessionWithoutUserTokenIsLoggedOutAtStart() {
        answerLogin(Activity.RESULT_OK, loginAnswer());
        prefs.setUserToken("ut1");
        // With a user token stored, a new launcher leaves the Facebook token alone; with none, the
        // next launcher logs it out.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertNotNull(AccessToken.getCurrentAccessToken());
        prefs.setUserToken(null);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void interstitialShowsAtPageThreshold() {
        // Trace with threshold 1: load 1 gives count 1 and an ad is loaded; after markSkipAd, load
        // 2 shows it, resets to 0 and requests nothing; loads 3 and 4 find no ad, so the count
        // climbs to 2.
        prefs.setAdThreshold(1);
        activity.onPageLoaded();
        assertEquals(1, (int) prefs.getPageCount());
        assertTrue(activity.interstitialAd.isLoaded());
        // shown and closed; the one skipped request leaves no ad
        activity.markSkipAd();
        activity.onPageLoaded();
        assertEquals(0, (int) prefs.getPageCount());
        assertFalse(activity.interstitialAd.isLoaded());
        // at the threshold without an ad the count keeps rising
        activity.onPageLoaded();
        activity.onPageLoaded();
        assertEquals(2, (int) prefs.getPageCount());
        // An ad loaded by hand lets the next page load show it, reset the count and request a
        // fresh one.
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
        // shown and closed; the next ad is requested again
        activity.onPageLoaded();
        assertEquals(0, (int) prefs.getPageCount());
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void proMemberGetsNoAds() {
        // Member type 2 is stored before the launcher is built, so no interstitial is loaded and
        // the main screen's ad view is GONE.
        prefs.setMemberType(2);
        LauncherActivity pro = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertFalse(pro.interstitialAd.isLoaded());
        pro.enterMainScreen();
        idle();
        assertEquals(View.GONE, app.getCurrentFragment().adView.getVisibility());
    }

    @Test
    public void resumeShowsLoadedInterstitialOnMainScreen() {
        prefs.incrementPageCount();
        activity.markSkipAd();
        // On the landing screen a resume does not show the loaded ad, even after a full second.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.interstitialAd.isLoaded());
        activity.enterMainScreen();
        idle();
        assertEquals(View.VISIBLE, app.getCurrentFragment().adView.getVisibility());
        controller.pause().resume();
        // On the main screen the ad is still loaded at 499 ms and gone at 500 ms, showing the
        // display is delayed by 500 ms after resume; closing it also resets the page count to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(activity.interstitialAd.isLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(activity.interstitialAd.isLoaded());
        assertEquals(0, (int) prefs.getPageCount());
    }

    @Test
    public void backStepsThroughWebHistoryThenAsksToExit() {
        activity.enterMainScreen();
        idle();
        WebView webView = activity.findViewById(R.id.fragment_webview);
        shadowOf(webView).pushEntryToHistory("https://www.music.example/mobile");
        shadowOf(webView).pushEntryToHistory("https://www.music.example/mobile/score/1");
        // With two history entries, the first back press calls goBack and opens no dialog.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second back press asks to exit, and the positive button finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeAndLandingPagesSwitchFragments() throws Exception {
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("go-home-page"));
        // The receiver was registered before the switch, so the list proves showHomePage sends
        // "go-home-page" exactly once.
        activity.enterMainScreen();
        idle();
        WebViewFragment main = app.getCurrentFragment();
        activity.showHomePage();
        // showHomePage also starts a sync; waiting for serial tasks lets it finish before its sync
        // time is read.
        TestSupport.awaitSerialTasks();
        assertTrue(activity.homeFragment.isVisible());
        assertTrue(main.isHidden());
        assertTrue(activity.landingFragment.isHidden());
        assertEquals(View.GONE, activity.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(Arrays.asList("go-home-page"), heard);
        // the sync it started has ended
        assertFalse(activity.downloadManager.getLastSyncDatetime().isEmpty());
        // Returning to landing leaves the main fragment hidden rather than shown.
        activity.openLandingPage();
        idle();
        assertTrue(activity.landingFragment.isVisible());
        assertTrue(main.isHidden());
    }
}
