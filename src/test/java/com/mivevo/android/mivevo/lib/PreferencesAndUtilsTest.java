/*
 * Checks AppPreferences against the SharedPreferences file behind it, along with Utils' hashing,
 * random strings and network checks. The file is opened by name so tests can plant and read raw
 * keys without going through the preferences API. Connectivity is set on Robolectric's
 * ConnectivityManager shadow: Wi-Fi through TestSupport and mobile data through setMobile.
 */
package com.mivevo.android.mivevo.lib;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivevo.android.mivevo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PreferencesAndUtilsTest {
    private Context context;
    private SharedPreferences file;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The same file the preferences use, opened directly to plant legacy keys and to read
        // stored ones.
        file = context.getSharedPreferences("com.mivevo.android.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        prefs = new AppPreferences();
    }

    @Test
    public void deviceIdFallsBackToLegacyKey() {
        assertNull(prefs.getDeviceId());
        file.edit().putString("device_id", "legacy").commit();
        assertEquals("legacy", prefs.getDeviceId());
        // The legacy value is returned and also copied under the key prefixed with the environment
        // name.
        assertEquals("legacy", file.getString(AppConfig.getEnvironment() + "_device_id", null));
    }

    @Test
    public void pageCountStartsAtOneAndSurvivesSignOut() {
        prefs.incrementPageCount();
        // Incrementing when no value is stored gives 1.
        assertEquals(1, file.getInt("a_page_cnt", 0));
        prefs.setDeviceId("dev");
        prefs.setUserId("5");
        prefs.setUserToken("tok");
        prefs.setMemberType(2);
        // Signing out clears the user id, the token and the member type (which then reads 0), but
        // keeps the device id and the page count.
        prefs.clearUserSession();
        assertNull(prefs.getUserId());
        assertNull(prefs.getUserToken());
        assertEquals(0, (int) prefs.getMemberType());
        assertEquals("dev", prefs.getDeviceId());
        assertEquals(1, (int) prefs.getPageCount());
    }

    @Test
    public void md5IsPaddedAndRandomStringsUseTheAlphabet() {
        // The expected digest begins with a zero, so a hex conversion that drops leading zeros
        // fails here.
        assertEquals("07ae153a4f9e087201edbdd5a4c12d5e", Utils.md5Hex("a27"));
        assertTrue(Utils.generateRandomString(40).matches("[0-9A-Za-z]{40}"));
    }

    private void setMobile(boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), TYPE_MOBILE, 0, true, state));
    }

    @Test
    public void networkChecksFollowConnectivity() {
        setMobile(false);
        TestSupport.setWifi(true);
        // With Wi-Fi alone, the device counts as both on Wi-Fi and online. With neither link, both
        // checks fail.
        assertTrue(Utils.isWifiConnected(context) && Utils.isNetworkAvailable(context));
        TestSupport.setWifi(false);
        assertFalse(Utils.isWifiConnected(context) || Utils.isNetworkAvailable(context));
        // Mobile data alone makes a network available without counting as Wi-Fi.
        setMobile(true);
        assertTrue(Utils.isNetworkAvailable(context));
        assertFalse(Utils.isWifiConnected(context));
    }
}
