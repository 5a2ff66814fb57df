/*
 * Stores and reads app state in one private SharedPreferences file: a page counter with an ad
 * threshold, the signed-in user's id, token, name, picture and member type, and a device id. Each
 * getter reads straight from the file and falls back to a default, and each setter writes through
 * writeInt or writeString. The device id lives under a key prefixed with
 * AppConfig.getEnvironment(). getDeviceId fills that key from the unprefixed "device_id" key when
 * the prefixed one is empty.
 */
package com.mivevo.android.mivevo.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivevo.android.mivevo.MyApplication;

public class AppPreferences {

    SharedPreferences prefs;

    public AppPreferences(){
        // Every instance opens the same named file, so values written through one instance are
        // seen by all others.
        this.prefs = MyApplication.getAppContext().getSharedPreferences(
                "com.mivevo.android.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
    }

    private String readString(String key){
        // Returns null when the key was never written or was removed.
        return prefs.getString(key, null);
    }

    private void writeInt(String key, Integer value){
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread, so a read made right after this
        // returns the new value.
        editor.commit();
    }

    private void writeString(String key, String value){
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void incrementPageCount(){
        // Reads the stored count and writes it back plus one. For example, 4 becomes 5, and an
        // absent key counts as 0, so the first call stores 1.
        writeInt("a_page_cnt", getPageCount() + 1);
    }

    public Integer getPageCount(){
        return prefs.getInt("a_page_cnt", 0);
    }

    public Integer getAdThreshold(){
        return prefs.getInt("adThreshold", 10);
    }

    public String getDeviceId() {
        String curDeviceId = readString(AppConfig.getEnvironment() + "_device_id");
        // Treats both a missing value and an empty string as absent. It then copies the unprefixed
        // "device_id" value into the environment key, and that value may itself be null.
        if(curDeviceId == null || curDeviceId.equalsIgnoreCase("")){
            Log.d("getDeviceId", "cannot found the envDeviceId" );
            setDeviceId(readString("device_id"));
        }
        // Reads again after the possible copy, so the caller gets whatever setDeviceId just
        // stored.
        return readString(AppConfig.getEnvironment() + "_device_id");
    }

    public Integer getMemberType(){
        return prefs.getInt("memberType", 0);
    }

    public String getUserId(){
        return readString("user_id");
    }

    public String getUserToken(){
        return readString("user_token");
    }

    /**
     * Passing null to putString removes the key, so later reads of id, token, name and picture
     * return null. Member type goes back to 0, which is also its read default.
     */
    public void clearUserSession(){
        setUserId(null);
        setUserToken(null);
        setUserName(null);
        setProfilePic(null);
        setMemberType(0);

    }

    public void resetPageCount(){
        writeInt("a_page_cnt", 0);
    }

    public void setAdThreshold (Integer threshold) {
        writeInt("adThreshold", threshold);
    }
    public void setDeviceId(String deviceId){
        Log.d("getDevice", "set device_id to" + deviceId);
        writeString(AppConfig.getEnvironment() + "_device_id", deviceId);
    }

    public void setMemberType (Integer type) {
        writeInt("memberType", type);
    }

    public void setProfilePic (String url) {
        writeString("profile_pic", url);
    }

    public void setUserId(String id){
        writeString("user_id", id);
    }

    public void setUserName(String name) {
        writeString("user_name", name);
    }

    public void setUserToken(String token){
        writeString("user_token", token);
    }

}
