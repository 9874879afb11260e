/*
 * Reads the library's settings from the application's manifest meta-data. value fetches one key as
 * text, and each getter builds a config from one required key plus optional ones, returning null
 * when the required key is absent. getAppConfig is the exception: it always returns a config.
 * Every call rereads the meta-data through the package manager, so nothing is cached.
 */
package com.solvefen.adpps.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solvefen.adpps.config.model.AdConfig;
import com.solvefen.adpps.config.model.AdMobConfig;
import com.solvefen.adpps.config.model.AppConfig;
import com.solvefen.adpps.config.model.AppnextConfig;
import com.solvefen.adpps.config.model.FacebookConfig;
import com.solvefen.adpps.config.model.PredesConfig;
import com.solvefen.adpps.config.model.StartAppConfig;
import com.solvefen.adpps.config.model.TappxConfig;

/**
 * Reads the library's settings from the app manifest's meta-data. A network whose key is not
 * there gets a null config.
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    /**
     * Meta-data that is not a string comes back as its String.valueOf text, so an integer 5 gives
     * "5". A missing key, absent meta-data or an unknown package gives null.
     */
    public static String value(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData != null ? metaData.get(key) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static AdConfig getConfig(Context context) {
        String classQuery = value(context, "adpps.config_class");
        return classQuery != null ? new AdConfig(classQuery) : null;
    }

    public static PredesConfig getPredesConfig(Context context) {
        String classQuery = value(context, "adpps.predes_class");
        return classQuery != null ? new PredesConfig(classQuery) : null;
    }

    public static AdMobConfig getAdMobConfig(Context context) {
        String interstitial = value(context, "adpps.admob_interstitial");
        // Only the interstitial key decides whether a config exists; the banner key may be null
        // inside it.
        return interstitial != null
                ? new AdMobConfig(interstitial, value(context, "adpps.admob_banner")) : null;
    }

    public static FacebookConfig getFacebookConfig(Context context) {
        String interstitial = value(context, "adpps.fb_interstitial");
        // Only the interstitial placement is required; the banner placement and test device may be
        // null.
        return interstitial != null ? new FacebookConfig(interstitial,
                value(context, "adpps.fb_banner"), value(context, "adpps.fb_test_device")) : null;
    }

    public static AppnextConfig getAppnextConfig(Context context) {
        String placement = value(context, "adpps.appnext_placement");
        return placement != null ? new AppnextConfig(placement) : null;
    }

    public static StartAppConfig getStartAppConfig(Context context) {
        String appId = value(context, "adpps.startapp_app_id");
        return appId != null
                ? new StartAppConfig(appId, value(context, "adpps.startapp_developer_id")) : null;
    }

    public static TappxConfig getTappxConfig(Context context) {
        String key = value(context, "adpps.tappx_key");
        return key != null ? new TappxConfig(key) : null;
    }

    public static AppConfig getAppConfig(Context context) {
        String tags = value(context, "adpps.tags");
        // Tags split on commas without trimming, so "a, b" gives "a" and " b". An unset or empty
        // value gives an empty array rather than one empty tag.
        return new AppConfig(tags == null || tags.isEmpty() ? new String[0] : tags.split(","));
    }
}
