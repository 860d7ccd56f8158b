/*
 * Stores and reads app settings in one SharedPreferences file named USER_DETAILS: access token and
 * pst header values, ad unit ids, rate-popup and button flags, and app and device details. Each
 * setter writes one key through the shared editor and commits at once, so the value is on disk
 * when the setter returns. Each getter reads one key with its own default. Instances opened on the
 * same file see each other's committed values, which lets SendRequest read the token and pst
 * through its own instance.
 */
package com.evlerex.statusvideo.love.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    // Sharedpref file name
    private static final String PREFER_NAME = "USER_DETAILS";

    /**
     * 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    int PRIVATE_MODE = 0;
    Context _context;
    SharedPreferences pref;
    /**
     * One editor is created in the constructor and reused by every setter. commit writes
     * synchronously and blocks the calling thread on disk I/O, unlike apply.
     */
    SharedPreferences.Editor editor;

    public PreferenceManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();

    }


    public void setpst(String pst) {
        editor.putString("pst", pst);
        editor.commit();
    }
    public String getpst() {

        // Defaults to an empty string, so an unset pst goes out as an empty header value in
        // SendRequest.
        String pst = pref.getString("pst", "");

        return pst;
    }

    public void setObject(String Object) {
        editor.putString("Object", Object);
        editor.commit();
    }
    public String getObject() {

        // Unlike the other string getters, the default here is the text "Null", not an empty
        // string or null, so an unset value reads as a non-empty string.
        String Object = pref.getString("Object", "Null");

        return Object;
    }

    public void setFbInterstitial(String aid) {
        editor.putString("fb_interstitial", aid);
        editor.commit();
    }

    public String getFbInterstitial() {
        String aid = pref.getString("fb_interstitial", "");
        return aid;
    }

    public void setFbNativeBanner(String aid) {
        editor.putString("fb_native_banner", aid);
        editor.commit();
    }

    public String getFbNativeBanner() {
        String aid = pref.getString("fb_native_banner", "");
        return aid;
    }

    public void setFbBanner(String aid) {
        editor.putString("fbBanner", aid);
        editor.commit();
    }

    public String getFbBanner() {
        String aid = pref.getString("fbBanner", "");
        return aid;
    }
    public void setShowRatePopup(boolean showRate) {
        editor.putBoolean("ShowRate_popup",showRate);
        editor.commit();
    }
    public Boolean getShowRatePopup() {
        // Defaults to true, so the rate popup stays enabled until false is stored.
        boolean showRate_popup = pref.getBoolean("ShowRate_popup", true);
        return showRate_popup;
    }



    public void setShowCount(int count) {
        editor.putInt("ShowRate_Count",count);
        editor.commit();
    }
    /**
     * Reads the key that setShowCount writes; the method names differ, but both use
     * ShowRate_Count, defaulting to 0.
     */
    public int getShowRate_Count() {
        return pref.getInt("ShowRate_Count", 0);
    }

    public void setButtonHide(boolean isHiding) {
        editor.putBoolean("isButtonHide",isHiding);
        editor.commit();
    }
    public boolean isButtonHide() {
        // Defaults to true, so a fresh install treats the button as hidden.
        boolean isHiding = pref.getBoolean("isButtonHide", true);
        return isHiding;
    }

    public void setInterstitialVideoAdId(String interstitialVideoAdId) {
        editor.putString("interstitialVideoAdId",interstitialVideoAdId);
        editor.commit();
    }
    public String getInterstitialVideoAdId() {
        String aid = pref.getString("interstitialVideoAdId", "");
        return aid;
    }

    public void setRewardVideoId(String rewardVideoId) {
        editor.putString("rewardVideoId",rewardVideoId);
        editor.commit();
    }
    public String getRewardVideoId() {
        String aid = pref.getString("rewardVideoId", "");
        return aid;
    }

    public void setInterstitialAdId(String aid) {
        editor.putString("interstitialAdId",aid);
        editor.commit();
    }
    public String getInterstitialAdId() {
        String aid = pref.getString("interstitialAdId", "");
        return aid;
    }


    public void setBannerAdId(String aid) {
        editor.putString("BannerAdId",aid);
        editor.commit();
    }
    public String getBannerAdId() {
        String aid = pref.getString("BannerAdId", "");
        return aid;
    }

    // Get Access Token From SharedPref
    public String getAccessToken() {
        // Empty until a token is stored; SendRequest still sends the header, carrying that empty
        // value.
        String token = pref.getString("accesstoken", "");
        return token;
    }

    // Set access Token to SharedPref
    public void setAccessToken(String accessToken) {
        editor.putString("accesstoken", accessToken);
        editor.commit();
    }

    public String getAppName() {
        return pref.getString("aname", "");
    }

    public void setAppName(String aname) {
        editor.putString("aname", aname);
        editor.commit();
    }

    public String getPackagename() {
        return pref.getString("pname", "");
    }

    public void setPackagename(String pname) {
        editor.putString("pname", pname);
        editor.commit();
    }

    public String getApplink() {
        return pref.getString("applink", "");
    }

    public void setApplink(String applink) {
        editor.putString("applink", applink);
        editor.commit();
    }

    public void setIs_wlt_show(boolean value) {
        editor.putBoolean("is_wlt_show", value);
        editor.commit();
    }
    public boolean is_wlt_show() {
        // Defaults to true until false is stored.
        return pref.getBoolean("is_wlt_show", true);
    }

    public void setDeviceId(String aid) {
        editor.putString("deviceId",aid);
        editor.commit();
    }
    public String getDeviceId() {
        String aid = pref.getString("deviceId", "");
        return aid;
    }
    public void setAppInstalled(boolean aid) {
        editor.putBoolean("isAppInstall",aid);
        editor.commit();
    }
    public boolean isAppInstall() {
        // Defaults to false, unlike the other three boolean flags here, which default to true.
        boolean aid = pref.getBoolean("isAppInstall",false);
        return aid;
    }
}
