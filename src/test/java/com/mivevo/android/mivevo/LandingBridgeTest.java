/*
 * Covers bridge messages sent from the landing page web view and what follows from them: Facebook
 * login, storing a login session, fading out the login layout, opening links, and the choice
 * continueStartup makes. Each test resets the database and starts a launcher with a main intent.
 * The helpers idle the main looper after every message, so the effects are in place when the
 * assertions run. The deep link test starts its own launcher from a view intent and follows the
 * link through login and two app loads.
 */
package com.mivevo.android.mivevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.mivevo.android.R;
import com.mivevo.android.mivevo.lib.AppConfig;
import com.mivevo.android.mivevo.lib.AppPreferences;
import com.mivevo.android.mivevo.lib.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LandingBridgeTest {
    /**
     * Member type 1 and threshold 4 are checked back from the preferences; the deep link test
     * swaps in member type 0.
     */
    private static final String LOGIN = "{\"action\":\"login\",\"userId\":\"501\",\"userToken\":\"tok501\","
            + "\"userName\":\"Ann\",\"profilePic\":\"https://cdn.music.example/a.png\",\"deviceId\":\"dev-1\","
            + "\"memberType\":1,\"adThreshold\":4}";

    private MyApplication app;
    private LauncherActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        activity = start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Builds and sets up the activity with the given intent, then idles so work it posted during
     * startup has run.
     */
    private static LauncherActivity start(Intent intent) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        idle();
        return launcher;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the download tests, only the main looper is idled here; no serial background tasks
     * are waited for.
     */
    private static void post(WebView view, String message) {
        ((JsBridge) shadowOf(view).getJavascriptInterface("Android2")).postMessage(message);
        idle();
    }

    private static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void fbLoginStartsFacebookLogin() {
        post(activity.landingFragment.getWebView(), "{\"action\":\"fbLogin\"}");
        // fbLogin must start an activity for result under the Facebook login request code, which
        // is what onActivityResult later answers.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE, started.requestCode);
    }

    @Test
    public void loginStoresSessionAndOpensSignedMainPage() {
        post(activity.landingFragment.getWebView(), LOGIN);
        AppPreferences prefs = new AppPreferences();
        assertEquals("501", prefs.getUserId());
        assertEquals("tok501", prefs.getUserToken());
        assertEquals("dev-1", prefs.getDeviceId());
        assertEquals(1, (int) prefs.getMemberType());
        assertEquals(4, (int) prefs.getAdThreshold());
        // AppPreferences has no getters for these two
        SharedPreferences file = activity.getSharedPreferences(
                "com.mivevo.android.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        assertEquals("Ann", file.getString("user_name", null));
        assertEquals("https://cdn.music.example/a.png", file.getString("profile_pic", null));

        WebViewFragment main = app.getCurrentFragment();
        assertTrue(main.isVisible());
        assertTrue(activity.landingFragment.isHidden());
        // The main page is the web URL plus "/mobile", and the cookies below are read for that
        // same URL.
        String url = AppConfig.getWebUrl() + "/mobile";
        assertEquals(url, lastUrl(main.webView));
        Map<String, String> cookies = new HashMap<>();
        // The cookie header is split on "; " and each pair at its first "=", with limit 2 so a
        // value holding "=" stays whole.
        for (String cookie : CookieManager.getInstance().getCookie(url).split("; ")) {
            String[] pair = cookie.split("=", 2);
            cookies.put(pair[0], pair[1]);
        }
        assertEquals("tok501", cookies.get("ut"));
        // The checksum cookie is recomputed from the token, the version code, the t and r cookies
        // and the API key joined by ";", so any t and r values the app set still match.
        assertEquals(Utils.md5Hex("tok501;" + AppConfig.getVersionCode() + ";" + cookies.get("t") + ";"
                + cookies.get("r") + ";" + AppConfig.getApiKey()), cookies.get("cs"));
    }

    @Test
    public void hideLoginLayoutFadesItOut() {
        post(activity.landingFragment.getWebView(), "{\"action\":\"hideLoginLayout\"}");
        // 1100 ms lets the fade run to its end, after which the layout is GONE rather than only
        // transparent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, activity.findViewById(R.id.loginLayout).getVisibility());
    }

    @Test
    public void openUrlStartsViewIntent() {
        post(activity.landingFragment.getWebView(),
                "{\"action\":\"openUrl\",\"url\":\"https://help.music.example/faq\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://help.music.example/faq"), started.getData());

        shadowOf(app).checkActivities(true); // no app can open it: a toast, not a crash
        post(activity.landingFragment.getWebView(),
                "{\"action\":\"openUrl\",\"url\":\"https://help.music.example/faq\"}");
        // The leading space in the toast text is part of the expected message.
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkReachesMainPageOnceAfterAppLoad() {
        // The link holds double quotes, so the test can check how they are escaped in the
        // JavaScript call.
        LauncherActivity linked = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.music.example/search?q=\"x\"")));
        post(linked.landingFragment.getWebView(), LOGIN.replace("\"memberType\":1", "\"memberType\":0"));
        WebView main = app.getCurrentFragment().webView;
        post(main, "{\"action\":\"onAppLoad\"}");
        // Slashes come out as \/ and quotes as \" inside a double-quoted argument, for example
        // /search becomes \/search.
        assertEquals("javascript:(function() { gMobileAPI.handleDeepLink("
                + "\"https:\\/\\/www.music.example\\/search?q=\\\"x\\\"\")})()", lastUrl(main));
        // A second onAppLoad falls back to init, so the deep link is handed over only once.
        post(main, "{\"action\":\"onAppLoad\"}");
        assertTrue(lastUrl(main).startsWith("javascript:(function() { gMobileAPI.init("));

        // with the link handled, continueStartup stays on the main screen
        post(linked.landingFragment.getWebView(), "{\"action\":\"continueStartup\"}");
        assertTrue(app.getCurrentFragment().isVisible());
        assertFalse(linked.isFinishing());
        assertNull(shadowOf(linked).getNextStartedActivity());
    }

    @Test
    public void continueStartupWithoutDeepLinkRelaunchesApp() {
        // Without a pending deep link, continueStartup finishes this activity and starts the
        // launcher again with CLEAR_TOP.
        post(activity.landingFragment.getWebView(), "{\"action\":\"continueStartup\"}");
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
