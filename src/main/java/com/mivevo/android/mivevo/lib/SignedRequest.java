/*
 * Builds a POST request to a path under AppConfig.getApiUrl() whose form body carries JSON
 * parameters and a checksum. The constructor adds a timestamp, app and device details from
 * AppConfig and Utils, and the stored user token and device id from AppPreferences to the caller's
 * parameters. It then hashes the serialized JSON together with the API key and a random salt. The
 * body holds three fields: param (the JSON), r (the salt) and cs (the MD5 checksum).
 */
package com.mivevo.android.mivevo.lib;

import android.net.Uri;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import com.mivevo.android.mivevo.lib.webapi.WebApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedRequest extends WebApiRequest {

    JSONObject params;

    public SignedRequest(String relativePath, JSONObject parameters) {
        // The caller's object is filled in place, so it holds the added fields after construction,
        // and null is replaced by a fresh object.
        this.params = parameters == null ? new JSONObject() : parameters;

        this.url = AppConfig.getApiUrl() + relativePath;
        this.method = "POST";

        // Five characters drawn from a 62-symbol alphabet, sent as "r" so the receiver can rebuild
        // the checksum input.
        String salt = generateRandomString(5);

        long timestamp = System.currentTimeMillis() / 1000L;

        AppPreferences prefs = new AppPreferences();

        String userToken = prefs.getUserToken();
        String deviceId = prefs.getDeviceId();

        try {
            this.params.put("t", timestamp);
            this.params.put("platform_id", AppConfig.getVersionCode());
            // A null token or device id is left out of the JSON rather than sent as null.
            if(userToken != null)
                this.params.put("user_token", userToken);
            if(deviceId != null)
                this.params.put("device_id", deviceId);
            this.params.put("app_version", AppConfig.getVersionName());
            this.params.put("os_version", Utils.getOsVersion());
            this.params.put("brand", Utils.getBrand());
            this.params.put("model", Utils.getModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The checksum covers the exact JSON text sent as "param", so changing params after this
        // line would make "cs" no longer match.
        String checksumInput = this.params.toString() + ";" + AppConfig.getApiKey() + ";" + salt;

        String checkSum = md5Hex(checksumInput);

        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("param", this.params.toString());
        builder.appendQueryParameter("r", salt);
        builder.appendQueryParameter("cs", checkSum);

        // getEncodedQuery percent-encodes each value, so the receiver must decode "param" before
        // recomputing the hash over it.
        body = builder.build().getEncodedQuery();

        this.setBody(body);

    }

    private String generateRandomString(int length) {
        SecureRandom rnd = new SecureRandom();
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        StringBuilder sb = new StringBuilder(length);
        for( int i = 0; i < length; i++ )
            sb.append( chars.charAt(rnd.nextInt(chars.length())) );
        return sb.toString();
    }

    public String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset, which decides the bytes hashed for
            // non-ASCII text.
            byte[] digest = md.digest(message.getBytes());
            // A signum of 1 reads the digest as positive, and toString(16) drops leading zeros.
            // For example, a digest whose first byte is 0x0a gives 31 hex digits, and the loop
            // pads it to 32 with a leading "0".
            String hex = (new BigInteger(1, digest)).toString(16);
            while(hex.length() < 32 ){
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

}
