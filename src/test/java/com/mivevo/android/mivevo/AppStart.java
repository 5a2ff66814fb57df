package com.mivevo.android.mivevo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.mivevo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, as Android would (MyApplication from the manifest,
 * then LauncherActivity with the launcher intent, or a VIEW intent for -Dlink=...), and prints
 * what the screen then holds. The README's start command runs it; its name keeps it out of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName() + " started with " + intent);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container && fragment.isVisible()) {
                View view = fragment.getView();
                WebView webView = view instanceof WebView ? (WebView) view : view.findViewById(R.id.fragment_webview);
                System.out.println("shown in container: " + fragment.getClass().getSimpleName());
                System.out.println("its web view loaded: " + shadowOf(webView).getLastLoadedUrl());
            }
        }
        System.out.println("login layout shows: "
                + (activity.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE));
    }
}
