/*
 * Supplies fixed app settings: a debug flag, the environment name, API and web base addresses
 * chosen by environment, an API key and version numbers. Because getEnvironment always returns
 * "prod", the "local" branches of getApiUrl and getWebUrl run only if that method is changed.
 */
package com.mivevo.android.mivevo.lib;

public class AppConfig {
    public static boolean isDebug() {
        return false;
    }

    public static String getEnvironment()
    {
        return "prod";
    }

    public static String getApiUrl()
    {
        // -Dapp.api.url points the app at another API server, such as the stand-in under stubs/.
        if (System.getProperty("app.api.url") != null)
            return System.getProperty("app.api.url");
        switch (getEnvironment())
        {
            case "prod":
                return "https://api.music.example";
            case "local":
                return "http://apisrc.music.example";
            // Any environment other than "prod" or "local" yields an empty string rather than
            // null, so callers get a blank base address instead of an exception here.
            default:
                return "";
        }
    }

    public static String getApiKey()
    {
       return "YOUR_API_KEY";
    }

    public static String getWebUrl() {
        switch (getEnvironment())
        {
            case "prod":
                return "https://www.music.example";
            case "local":
                return "http://src.music.example";
            default:
                return "";
        }
    }

    public static String getVersionName() {
        return "1.4.0";
    }

    public static int getVersionCode() { return 2; }
}
