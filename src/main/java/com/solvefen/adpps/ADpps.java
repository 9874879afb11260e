/*
 * Application class of the ad library: on create it configures Parse once per process from
 * manifest meta-data read through ConfigStore. onBackActivity shows the current interstitial, if
 * the loader has one, before moving to another screen. bannerListener is shared static state that
 * ActivityADpps calls when a screen is destroyed.
 */
package com.solvefen.adpps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.parse.Parse;
import com.solvefen.adpps.config.ConfigStore;

/**
 * The application: sets up Parse from the manifest's settings, and leaves screens through the
 * loaded interstitial.
 */
public class ADpps extends Application {
    public static BannerListener bannerListener;
    /**
     * Static, so a second onCreate in the same process skips Parse.initialize.
     */
    private static boolean parseReady;

    public interface BannerListener {
        void destroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!parseReady) {
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(ConfigStore.value(this, "parse.application_id"))
                    .clientKey(ConfigStore.value(this, "parse.client_key"))
                    .server(ConfigStore.value(this, "parse.server"))
                    .build());
            parseReady = true;
        }
    }

    /**
     * The ad is shown first, then the target starts and the caller finishes; extras are copied
     * onto the new intent only when given.
     */
    public static void onBackActivity(Activity activity, Class<?> target, Bundle extras) {
        AdLoader loader = AdLoader.getInstance(activity);
        if (loader.currentAd != null)
            loader.currentAd.show();
        Intent intent = new Intent(activity, target);
        if (extras != null)
            intent.putExtras(extras);
        activity.startActivity(intent);
        activity.finish();
    }
}
