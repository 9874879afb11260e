/*
 * Stand-in for the StartApp SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the app id given to StartAppSDK.init is non-empty, posted to the
 * main looper.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public static boolean splashDisabled;
    public static Activity splashActivity;
    public static SplashConfig splashConfig;
    private boolean ready;
    public boolean shown;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        splashDisabled = true;
    }

    /**
     * Only records its arguments, unlike StartApp, which shows a splash screen over the activity.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        splashActivity = activity;
        splashConfig = config;
    }

    public void loadAd(AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = StartAppSDK.hasKey();
            errorMessage = ready ? null : "No app id";
            if (ready)
                listener.onReceiveAd(this);
            else
                listener.onFailedToReceiveAd(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only sets flags, unlike StartApp, whose showAd displays an ad.
     */
    public void showAd() {
        ready = false;
        shown = true;
    }
}
