/*
 * Runs the app's single activity, which switches landing, home and web-view fragments inside one
 * container. It forwards social-login outcomes to the landing page's web view as JavaScript
 * dispatch calls and shows interstitial ads paced by a stored page counter. onCreate collects
 * device info, registers the login callbacks, sets up the ad and its first load, creates the
 * download manager and fragments, and then opens the landing page. Later calls from the fragments
 * move the screen to home or main. onStart stores a view intent's link in the application object,
 * and handleDeepLink consumes it later.
 */
package com.mivevo.android.mivevo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.InterstitialAd;
import com.mivevo.android.R;
import com.mivevo.android.mivevo.lib.AppPreferences;
import com.mivevo.android.mivevo.lib.DownloadManager;
import com.mivevo.android.mivevo.lib.Utils;

import org.json.JSONObject;

import java.util.Arrays;

public class LauncherActivity extends androidx.fragment.app.FragmentActivity {

    MyApplication app;
    /**
     * Set by handleDeepLink and reset in onCreate; continueStartup reads it to choose between
     * showing the main fragment and relaunching the app.
     */
    boolean deepLinkOpened;
    public DownloadManager downloadManager;
    InterstitialAd interstitialAd;

    // pro member
    AppPreferences prefs;
    LandingFragment landingFragment;
    HomeFragment homeFragment;
    /**
     * Null until the first goToMainFragment creates it; later switches reuse the same instance.
     */
    private WebViewFragment mainFragment = null;
    /**
     * One-shot flag: markSkipAd sets it, and the next showAd clears it instead of requesting an
     * ad.
     */
    boolean skipAd = false;

    // facebook login
    com.facebook.CallbackManager callbackManager;
    com.facebook.AccessToken accessToken;
    LoginButton loginButton;
    LauncherActivity activity;

    /**
     * Creating the main fragment also publishes it to the application object, which is where
     * handleDeepLink later looks to route a link.
     */
    private void goToMainFragment() {
        if (mainFragment == null) {
            Log.i("LauncherActivity", "prepareToGoMainActivity, inital fragement");
            mainFragment = WebViewFragment.newInstance(downloadManager);
            ((MyApplication) getApplication()).setCurrentFragment(mainFragment);
        }
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Adding only when the manager does not already hold the fragment means repeated switches
        // just toggle visibility instead of stacking duplicates in the container.
        if (!supportFragmentManager.getFragments().contains(mainFragment)) {
            transaction.add(R.id.container, mainFragment);
        }
        if (supportFragmentManager.getFragments().contains(homeFragment)) {
            transaction.hide(homeFragment);
        }
        if (supportFragmentManager.getFragments().contains(landingFragment)) {
            transaction.hide(landingFragment);
        }
        transaction.show(mainFragment);
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved, though the change is then not kept if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void showAd() {
        // Member type 2, which onProPurchased stores, never gets an ad request.
        if (prefs.getMemberType() == 2) {
            Log.i("app", "pro user, no ad");
            return;
        }
        if (skipAd) {
            Log.i("pro", "skip show ad because this maybe come from 3d check");
            skipAd = false;
            return;
        }
        // Only loads the interstitial; it is shown later by onPageLoaded or onResume once isLoaded
        // reports true.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Upper-cases just the first character: "pixel 4" becomes "Pixel 4", a string already starting
     * in upper case is returned as is, and null or empty input yields an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Shows the main fragment first, then asks the download manager to start syncing if it can.
     */
    public void enterMainScreen() {
        goToMainFragment();
        downloadManager.tryStartSync();
    }

    public void hideLoginLayout() {
        final LinearLayout loginLayout = findViewById(R.id.loginLayout);
        // A layout already GONE is left untouched; otherwise it fades out over 1000 ms and becomes
        // GONE only when the fade ends, keeping its space during the animation.
        if (loginLayout.getVisibility() != View.GONE) {
            loginLayout.animate()
                    .alpha(0.0F)
                    .setDuration(1000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loginLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    public void onPageLoaded() {
        // The count read before incrementing is the one compared. With a threshold of 3 and a
        // stored count of 3, this load shows a ready ad and resets the count; at a count of 2 it
        // only increments.
        Integer pageCount = prefs.getPageCount();
        Log.d("ad pageloaded", String.valueOf(pageCount));
        prefs.incrementPageCount();
        Integer adThreshold = prefs.getAdThreshold();
        if (pageCount >= adThreshold && interstitialAd.isLoaded()) {
            Log.d("ad","isloaded");
            interstitialAd.show();
            // Resetting only after a show means that, while no ad is ready, the count keeps
            // climbing past the threshold, and the ad appears on the first later load where it is
            // loaded.
            prefs.resetPageCount();
        }
    }

    public void handleDeepLink() {
        // Marks the deep-link path as taken and hides the login layout immediately. Consuming the
        // link clears it in the application object, so the same link is forwarded only once.
        deepLinkOpened = true;
        LinearLayout loginLayout = findViewById(R.id.loginLayout);
        loginLayout.setVisibility(View.GONE);
        Uri deeplinkData =  app.consumeDeepLink();
        if (deeplinkData != null) {
            Log.d("DeepLink Data", deeplinkData.toString());
            app.getCurrentFragment().handleDeepLink(deeplinkData.toString());
        }
    }

    public void onWebviewLoaded() {
        Log.i("LauncherActivity", "on WebviewLoaded");
    }

    public void openUrl(String url) {
        openExternalUrl(url);
    }

    /**
     * Unlike goToMainFragment, this leaves the home fragment's visibility alone and uses a plain
     * commit, which throws if the activity state has already been saved.
     */
    public void openLandingPage() {
        Log.i("landing", "openLandingApp");
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (!supportFragmentManager.getFragments().contains(landingFragment)) {
            transaction.add(R.id.container, landingFragment);
        }
        if (mainFragment != null && supportFragmentManager.getFragments().contains(mainFragment)) {
            transaction.hide(mainFragment);
        }
        transaction.show(landingFragment);
        transaction.commit();
    }

    /**
     * Switches to the home fragment, then sends a local "go-home-page" broadcast for receivers in
     * this process and starts the download manager's sync task with true.
     */
    public void showHomePage() {
        //hide loginLayout
        LinearLayout loginLayout = findViewById(R.id.loginLayout);
        if (loginLayout.getVisibility() != View.GONE) {
            loginLayout.setVisibility(View.GONE);
        }
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (!supportFragmentManager.getFragments().contains(homeFragment)) {
            transaction.add(R.id.container, homeFragment);
        }
        if (mainFragment != null && supportFragmentManager.getFragments().contains(mainFragment)) {
            transaction.hide(mainFragment);
        }
        transaction.show(homeFragment);
        transaction.commit();
        Intent intent = new Intent("go-home-page");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        downloadManager.startSyncTask(true);
    }

    public void markSkipAd() {
        skipAd = true;
    }

    /**
     * Storing member type 2 makes showAd and onResume skip ads from now on; the main fragment's ad
     * view is hidden and syncing is retried.
     */
    public void onProPurchased() {
        prefs.setMemberType(2);
        mainFragment.hideAdView();
        downloadManager.tryStartSync();
    }

    /**
     * Finishes this activity and starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP,
     * so the app comes back up through a fresh launch.
     */
    public void restartApp() {
        finish();
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    public void openPlayStore() {
        // The market scheme needs an installed store app; if none can handle it, startActivity
        // throws ActivityNotFoundException and a short toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();;
        }
    }

    public void noOp() {
    }

    /**
     * openUrl forwards here; any URI with no app able to view it ends in the same toast instead of
     * an exception.
     */
    public void openExternalUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent openUrl = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(openUrl);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts login by simulating a tap on the login button, so the callback registered on the
     * button in onCreate receives the outcome.
     */
    public void triggerLoginClick() {
        loginButton.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "requestCode: " + requestCode + " resultCode: " + resultCode + "data: " + (data != null ? data.getDataString() : null));
        // Passing the result to the callback manager is how the login callbacks registered in
        // onCreate receive the login outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history. Only when the layout has no such web view, or
        // it has no history left, does a confirm dialog appear; "Yes" calls finishAffinity, which
        // closes every activity of this task.
        WebView webView = findViewById(R.id.fragment_webview);
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Exit!")
                    .setMessage("Are you sure you want to close?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishAffinity();
                                }
                            }).setNegativeButton("No", null).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity as the current one first, since MyApplication.shareText starts
        // its chooser from whatever activity is stored there.
        MyApplication.setCurrentActivity(this);
        MyApplication.noOp();
        setContentView(R.layout.activity_launcher);
        loginButton = findViewById(R.id.login_button);

        // app must be set here, because onStart, which runs after onCreate, stores the pending
        // deep link through it.
        app = (MyApplication) getApplication();
        app.trackScreen("LauncherActivity");

        //device Info
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Only the leading manufacturer and the space after it go: manufacturer "Google" with
        // model "Google Pixel" gives "Pixel".
        if (model.startsWith(manufacturer)) {
            model = capitalize(model.substring(manufacturer.length()).trim());
        }
        // Brand, model and OS version are handed to Utils through its static setters.
        String brand = capitalize(manufacturer);
        String OSversion = Build.VERSION.RELEASE;
        Utils.setBrand(brand);
        Utils.setModel(model);
        Utils.setOsVersion(OSversion);
        Log.d("Device INFO", "Brand: " + brand + "; Model: " + model + "; OsVersion: " + OSversion);

        activity = this;
        // prefs must exist before showAd below, which reads the member type from it.
        prefs = new AppPreferences();

        // facebook callback manager and handle login success/failed/cancel
        callbackManager = com.facebook.CallbackManager.Factory.create();
        // Two callbacks share one callback manager: this one, on the LoginManager singleton, only
        // logs on success, while the button's callback below forwards the token to the page.
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new com.facebook.FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d("fb loginManager", "onCancel");
                // user cancelled FB login
                landingFragment.getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting to the web view runs the JavaScript from its message queue; the
                        // page is notified by an AppDispatcher.dispatch call with action
                        // 'fb-login-cancel'.
                        landingFragment.getWebView().loadUrl("javascript:" +
                                "(function() { AppDispatcher.dispatch({actionName: 'fb-login-cancel'});" +
                                "})()");
                    }
                });
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                Log.d("fb loginManager", "onError " + error.getMessage());
                // something error when calling FB
                final String errorMessage = "AppDispatcher.dispatch({actionName: 'fb-login-fail',  errorMsg: " + JSONObject.quote(String.valueOf(error.getMessage())) + "});";
                // String.valueOf turns a null message into "null", and JSONObject.quote wraps and
                // escapes it, so a message containing quotes or backslashes stays one JavaScript
                // string literal.
                landingFragment.getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        landingFragment.getWebView().loadUrl("javascript:" +
                                "(function() { " + errorMessage + "})()");
                    }
                });
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("fb loginManager", "onSuccess");
            }
        });
        // Asks for the email and public_profile permissions whenever the button starts a login.
        loginButton.setPermissions("email", "public_profile");
        loginButton.registerCallback(callbackManager, new com.facebook.FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d("facebook login", "onCancel");
                // user cancelled FB login
                              landingFragment.getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        landingFragment.getWebView().loadUrl("javascript:" +
                                "(function() { AppDispatcher.dispatch({actionName: 'fb-login-cancel'});" +
                                "})()");
                    }
                });
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                Log.d("facebook login", "onError" + error.getMessage());
                // something error when calling FB
                final String errorMessage = "AppDispatcher.dispatch({actionName: 'fb-login-fail',  errorMsg: " + JSONObject.quote(String.valueOf(error.getMessage())) + "});";
                landingFragment.getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        landingFragment.getWebView().loadUrl("javascript:" +
                                "(function() { " + errorMessage + "})()");
                    }
                });
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("facebook login", "onSuccess");
                // login success, start web app with login data
                accessToken = loginResult.getAccessToken();
                String user_id = accessToken.getUserId();
                String fb_token = accessToken.getToken();
                String expires = accessToken.getExpires().toString();
                String permission = accessToken.getPermissions().toString();
                Log.d("user_id", user_id);
                Log.d("expires", expires);
                Log.d("permission", permission);
                final String bridgeJavascript = "AppDispatcher.dispatch({actionName: 'fb-login-success',  fbUserId: " + user_id + ", fbToken: '" + fb_token + "', permissionList: '" + permission + "', expireDatetime: '" + expires + "'});";
                landingFragment.getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        landingFragment.getWebView().loadUrl("javascript:" +
                                "(function() { " + bridgeJavascript + "})()");
                    }
                });
            }
        });
        // With no user token stored by the app but a social-login session still present, the
        // session is logged out so the user must press the button again and the page gets a fresh
        // success callback.
        if (prefs.getUserToken() == null && com.facebook.AccessToken.getCurrentAccessToken() != null) {
            Log.d("facebook login fix", "logout facebook, let user click the fb button again.");
            com.facebook.login.LoginManager.getInstance().logOut();
        }

        // Initialize the Google Mobile Ads SDK.
        com.google.android.gms.ads.MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        // Set your test devices.
        java.util.List<String> testDeviceIds = Arrays.asList("E71CF24D9543652518077AC4D521F597");
        // Devices listed here receive test ads instead of live ones for requests from this app.
        com.google.android.gms.ads.RequestConfiguration.Builder configurationBuilder = new com.google.android.gms.ads.RequestConfiguration.Builder();
        configurationBuilder.setTestDeviceIds(testDeviceIds);
        com.google.android.gms.ads.MobileAds.setRequestConfiguration(configurationBuilder.build());
        // Create the InterstitialAd and set it up.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("ad", "onAdClosed");
                // Requesting the next interstitial as soon as one closes keeps one ready for the
                // next show, subject to the same membership and skip checks.
                showAd();
            }

        });
        // The first ad request; it depends on prefs and interstitialAd being set just above.
        showAd();
        // Keeps the soft keyboard hidden when this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The download manager must exist before homeFragment receives it and before
        // enterMainScreen, showHomePage or onProPurchased use it.
        downloadManager = new DownloadManager(getApplication());
        landingFragment = new LandingFragment();
        homeFragment = new HomeFragment();
        homeFragment.setDownloadManager(downloadManager);
        deepLinkOpened = false;
        // The landing fragment is the first screen; goToMainFragment and showHomePage later swap
        // it out.
        openLandingPage();
    }

    @Override
    protected void onResume() {
        // A ready ad is shown 500 ms after resume, but only for non-members who have already
        // reached the main fragment. The membership check is made now, not when the delayed task
        // runs, and a show also resets the page count.
        super.onResume();
        Log.d("Resume", "OnResume");
        // check show ad
        if (prefs.getMemberType() != 2 && mainFragment != null && interstitialAd.isLoaded()) {
            //ad is fully loaded
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("ad","isloaded");
                    interstitialAd.show();
                    prefs.resetPageCount();
                }
            }, 500);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, not only the first, so a view intent's link is stored again each
        // time the activity becomes visible until it is consumed.
        super.onStart();
        Log.d("Launch", "onStart");
        // Keep the deep link from the intent for later.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            app.setPendingDeepLink(intent.getData());
        }
    }

    /**
     * After the deep-link path has run, this goes straight to the main fragment; otherwise the
     * whole app is relaunched through restartApp.
     */
    public void continueStartup() {
        if (deepLinkOpened) {
            goToMainFragment();
        } else {
            //restart the app
            this.restartApp();
        }
    }

}
