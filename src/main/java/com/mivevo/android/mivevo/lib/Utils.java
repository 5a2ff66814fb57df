/*
 * Holds static helpers for random strings, date and second timestamps, MD5 hex digests and network
 * checks. It also keeps the device brand, model and OS version in static fields. Those fields are
 * written by the setters and read through the getters, for example by SignedRequest when it fills
 * request parameters. They stay null until a setter runs, so a read before setup yields null.
 */
package com.mivevo.android.mivevo.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Utils {
    /**
     * Shared by every caller in the process, and a later setter call overwrites the earlier value.
     */
    static String brand;
    static String model;
    static String osVersion;

    public static String generateRandomString(int length) {
        String result;
        try {
            // Uses java.util.Random, whereas SignedRequest builds its salt with SecureRandom.
            Random rnd = new Random();
            String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++)
                sb.append(chars.charAt(rnd.nextInt(chars.length())));
            result = sb.toString();
        } catch(NullPointerException e){
            // On failure it returns the first length characters of a fixed 32-character string, so
            // a length above 32 would throw from substring.
            Log.e("genRadom", e.getMessage());
            result = "c79df40accf4449684dd070363227d7f".substring(0, length);
        }
        return result;
    }

    public static String getBrand(){ return brand; }

    public static String formatDate(String format) {
        // Formats the current time with the default locale and time zone.
        return new SimpleDateFormat(format).format(new Date());
    }

    public static String currentTimeSecondsString(){
        return String.valueOf(currentTimeSeconds());
    }
    public static long currentTimeSeconds(){
        // Integer division truncates, so 1700000000999 ms becomes 1700000000.
        return System.currentTimeMillis() / 1000L;
    }


    public static String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(message.getBytes());
            // Pads to 32 hex digits the same way SignedRequest.md5Hex does, so both give identical
            // output for the same input.
            String hex = (new BigInteger(1, digest)).toString(16);
            while(hex.length() < 32 ){
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getModel(){
        return model;
    }

    public static String getOsVersion(){
        return osVersion;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobileConn = false;
        // getNetworkInfo can return null when the device lacks that network type, hence the check
        // before calling isConnectedOrConnecting.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
            mobileConn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean wifiConn = isWifiConnected(context);
        // A connecting network also counts, so true does not guarantee traffic can flow yet.
        if (mobileConn || wifiConn)
            return true;
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiConn = false;
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
            wifiConn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        return wifiConn;
    }


    public static void setBrand(String brand){
        Utils.brand = brand;
    }
    public static void setModel(String model){
        Utils.model = model;
    }
    public static void setOsVersion(String osVersion) { Utils.osVersion = osVersion; }
}
