/*
 * Starts the app with a set device manufacturer and model and checks that the landing fragment
 * shows the "/mobile/landing" page and that Utils reports the brand, model and OS version.
 */
package com.mivevo.android.mivevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.mivevo.android.mivevo.lib.AppConfig;
import com.mivevo.android.mivevo.lib.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void appStartsOnTheLandingPage() {
        // Set in lower case; the assertion below expects the brand with its first letter
        // upper-cased, "google" becoming "Google".
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("Pixel 5");
        // Confirms the test runs with MyApplication, which the other tests cast to without
        // checking.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.landingFragment.isVisible());
        assertEquals(AppConfig.getWebUrl() + "/mobile/landing", shadowOf(activity.landingFragment.getWebView()).getLastLoadedUrl());
        assertEquals("Google", Utils.getBrand());
        assertEquals("Pixel 5", Utils.getModel());
        assertEquals(Build.VERSION.RELEASE, Utils.getOsVersion());
    }
}
