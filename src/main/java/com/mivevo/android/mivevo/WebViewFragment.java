/*
 * Hosts the web app in a WebView and connects it to the native side. newInstance stores signed
 * session cookies for the web URL and passes that URL as a fragment argument. onCreateView then
 * shows or skips the banner ad and configures the WebView. It keeps app-domain navigation inside
 * the WebView, sends other links and new-window requests to outside apps, registers a JsBridge as
 * "Android2" and loads the URL. Native code drives the page back through runJavaScript, which
 * initWebApp and handleDeepLink use. Build the fragment with newInstance, since onCreateView reads
 * its argument and hands the download manager set there to the bridge.
 */
package com.mivevo.android.mivevo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mivevo.android.R;
import com.mivevo.android.mivevo.lib.AppConfig;
import com.mivevo.android.mivevo.lib.AppPreferences;
import com.mivevo.android.mivevo.lib.DownloadManager;
import com.mivevo.android.mivevo.lib.Utils;

import org.json.JSONObject;

import java.util.Locale;

public class WebViewFragment extends Fragment {
    Activity activity;
    WebView webView;
    View progressBar;
    AdView adView;
    /**
     * Set by newInstance and passed to the JsBridge in onCreateView, so it must be set before the
     * view is created.
     */
    private DownloadManager downloadManager;

    public WebViewFragment() {
    }

    /**
     * Wraps the script in an immediately invoked function inside a javascript: URL, which runs it
     * in the loaded page. For example, "gMobileAPI.init(1)" becomes "javascript:(function() {
     * gMobileAPI.init(1)})()". No result comes back to the caller.
     */
    private void runJavaScript(String script) {
        webView.loadUrl("javascript:(function() { " + script + "})()");
    }

    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("music.example") || host.endsWith(".music.example");
    }

    /**
     * Only ActivityNotFoundException, thrown when no installed app handles the intent, becomes a
     * toast; any other failure reaches the caller.
     */
    private static void startOutside(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
        }
    }

    public static WebViewFragment newInstance(DownloadManager downloadManager) {
        AppPreferences deviceInfo = new AppPreferences();
        String ts = Utils.currentTimeSecondsString();
        String rand = Utils.generateRandomString(5);
        // cs is the MD5 hex of the user token, version code, timestamp, random string and API key
        // joined by semicolons, as in "tok;12;T;R;key". ts and rand are computed once, so the hash
        // and the cookies below carry the same values. Every hash input except the API key is also
        // set as its own cookie.
        String cs = Utils.md5Hex(deviceInfo.getUserToken() + ";" + AppConfig.getVersionCode() + ";" + ts
                + ";" + rand + ";" + AppConfig.getApiKey());
        String domain = AppConfig.getWebUrl() + "/mobile";
        CookieManager cookieManager = CookieManager.getInstance();
        // Each cookie has path / and a parent-domain Domain attribute, so it is sent to every
        // subdomain, not only to the /mobile URL given as the first argument. The cookies exist
        // before the fragment, so they are in place when onCreateView loads the URL.
        cookieManager.setCookie(domain, "ut=" + deviceInfo.getUserToken() + "; path=/; Domain=.music.example");
        cookieManager.setCookie(domain, "platform_id=" + AppConfig.getVersionCode() + "; path=/; Domain=.music.example");
        cookieManager.setCookie(domain, "t=" + ts + "; path=/; Domain=.music.example");
        cookieManager.setCookie(domain, "r=" + rand + "; path=/; Domain=.music.example");
        cookieManager.setCookie(domain, "cs=" + cs + "; path=/; Domain=.music.example");
        // Instantiate the fragment
        WebViewFragment fragment = new WebViewFragment();
        // The download manager is held in a field, and only the URL goes into the argument bundle.
        fragment.setDownloadManager(downloadManager);
        Bundle args = new Bundle();
        args.putString("webview_url", domain);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDownloadManager(DownloadManager dl) {
        downloadManager = dl;
    }

    /**
     * Created together with the fragment. It supplies the member type when the view is built and
     * the device id when the web app is initialised.
     */
    AppPreferences deviceInfo = new AppPreferences();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        setHasOptionsMenu(true);

        // load Ads
        adView = v.findViewById(R.id.adView);
        // Member type 2 hides the banner and skips ad initialisation altogether. Any other value
        // initialises the ads SDK and loads a banner each time the view is created.
        if (deviceInfo.getMemberType() == 2) {
            adView.setVisibility(View.GONE);
        } else {
            MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        activity = this.getActivity();

        progressBar = v.findViewById(R.id.progressBar);
        // init webview
        webView = v.findViewById(R.id.fragment_webview);
        // Hardware layers are used from KitKat on, and software layers on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // With multiple-window support on, links that ask for a new window reach onCreateWindow
        // below instead of loading in this view.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDisplayZoomControls(false);
        // Lets page media start playing without a user gesture.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Remote debugging of the page follows the app's debug flag.
        WebView.setWebContentsDebuggingEnabled(AppConfig.isDebug());

        // Cached resources are used even when expired; the network is used only for resources
        // missing from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d("Resource: ", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden before the activity check. After the fragment has
                // left its activity, getActivity returns null, so the bar is still hidden but the
                // launcher is not told.
                progressBar.setVisibility(View.GONE);

                Activity currentActivity = getActivity();
                if (currentActivity == null) {
                    return;
                }
                if (currentActivity.getClass().equals(LauncherActivity.class)) {
                    ((LauncherActivity) currentActivity).onWebviewLoaded();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                Log.d("onPageStarted", url);
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("Webview", "shouldOverrideUrlLoading: " + url);
                // Both paths return true, so the WebView never loads a URL by itself. App-domain
                // URLs are loaded into this view explicitly, and all others go to an ACTION_VIEW
                // intent.
                if (isAppHost(url)) {
                    view.loadUrl(url);
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startOutside(getContext(), intent);
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // The hit-test result of the last touch decides how the new-window request is
                // handled.
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                Log.d("Webview", "type: " + result.getType() + ",onCreateWindow " + data);

                // For a link wrapped around an image, the hit-test extra holds the image source,
                // so the link's href is requested instead. requestFocusNodeHref puts it under the
                // "url" key of the message data, and this handler opens it outside. The method
                // then returns false, and no window is created.
                if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // the link target arrives asynchronously via requestFocusNodeHref
                    Handler handler = new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            Log.d("Webview", "Got the msg: " + msg.getData());
                            String url = msg.getData().getString("url");
                            startOutside(getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    };
                    resultMsg.setTarget(handler);
                    view.requestFocusNodeHref(resultMsg);
                } else if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    // When no element type is known, a hidden child WebView with JavaScript on is
                    // attached to this view and handed back through the transport. Returning true
                    // tells the WebView that the window was created.
                    WebView newWebView = new WebView(view.getContext());
                    WebSettings webSettings = newWebView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    view.addView(newWebView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    newWebView.setVisibility(View.GONE);
                    return true;
                } else {
                    // Any other hit type, such as a plain link, opens the hit-test extra in an
                    // outside app and returns false.
                    Context context = view.getContext();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    startOutside(context, browserIntent);
                }
                return false;
            }
        });

        // Registered before loadUrl, so the page loaded next can call window.Android2.postMessage.
        // The bridge gets the application context, which it casts to MyApplication.
        webView.addJavascriptInterface(new JsBridge(MyApplication.getAppContext(), downloadManager), "Android2");

        // This argument exists only when the fragment was built by newInstance.
        String homePage = getArguments().getString("webview_url");

        webView.loadUrl(homePage);
        return v;
    }

    public void handleDeepLink(String deepLink) {
        // quoted as a JS string literal so the link cannot break out of the call
        runJavaScript("gMobileAPI.handleDeepLink(" + JSONObject.quote(deepLink) + ")");
    }

    /**
     * Reached from JsBridge's "onAppLoad" handler on the UI thread. The version code is sent as a
     * bare number, and the OS release, version name and device id are sent as single-quoted
     * strings. Both this script and any script the launcher issues afterwards go through loadUrl
     * in that order. So if the launcher passes a link back to handleDeepLink here, the init call
     * is issued first.
     */
    public void initWebApp() {
        Log.d("WebViewFragment", "going to init web app");
        runJavaScript("gMobileAPI.init(" + AppConfig.getVersionCode() + ", '" + Build.VERSION.RELEASE + "', '"
                + AppConfig.getVersionName() + "', '" + deviceInfo.getDeviceId() + "')");

        Activity currentActivity = getActivity();
        if (currentActivity.getClass().equals(LauncherActivity.class)) {
            ((LauncherActivity) currentActivity).handleDeepLink();
        }
    }

    /**
     * adView is assigned in onCreateView, so this must not be called before the view exists.
     */
    public void hideAdView() {
        adView.setVisibility(View.GONE);
    }
}
