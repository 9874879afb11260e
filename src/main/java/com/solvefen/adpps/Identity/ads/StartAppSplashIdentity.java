/*
 * Shows the StartApp splash screen as an AdIdentity. loadInterstitial does no network wait: it
 * initialises the StartApp SDK with the configured developer and app ids and emits this identity
 * at once, or completes empty when there is no context or config. show displays the splash with a
 * fixed theme, plus the app name and logo from AdResources. Both methods cast the stored context
 * to Activity; when that cast fails, the exception is caught and, in loadInterstitial, the stream
 * completes empty.
 */
package com.solvefen.adpps.Identity.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.AdResources;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.StartAppConfig;
import com.solvefen.adpps.util.LogUtils;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import io.reactivex.Observable;

public final class StartAppSplashIdentity extends AdIdentity {

    /**
     * Filled by loadInterstitial; show does not read it.
     */
    @Nullable
    StartAppConfig config;

    public StartAppSplashIdentity() {
        name = "splashstartapp";
    }

    @Override
    public void show() {
        try {

            // A null context means loadInterstitial has not run with a context, so nothing is
            // shown.
            if (context != null) {

                // The context set by loadInterstitial must be an Activity for the splash to
                // appear.
                StartAppAd.showSplash((Activity) context, null,
                        new SplashConfig()
                                .setTheme(SplashConfig.Theme.OCEAN)
                                .setAppName(context.getResources().getString(AdResources.StringRes.appName))
                                .setLogo(AdResources.DrawableRes.logo)
                );

            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    @Override
    public Observable<AdIdentity> loadInterstitial(Context c) {
        return Observable.create(emitter -> {
            try {
                context = c;
                if (context != null) {
                    config = ConfigStore.getStartAppConfig(c);
                    if (config != null) {
                        Logger.e("Keys STARTAPP: " + config.appID() + " | " + config.developerID());
                        // The SDK is initialised on every load call, using the given context cast
                        // to Activity.
                        StartAppSDK.init((Activity) c, config.developerID(), config.appID());
                        // Emits right away because no ad is fetched here; the splash is built only
                        // in show.
                        emitter.onNext(this);
                        return;
                    }
                    emitter.onComplete();
                    return;
                }
                emitter.onComplete();
            } catch (Exception e) {
                if (LogUtils.getInstance().getListener() != null)
                    LogUtils.getInstance().getListener().onLog(e);
                emitter.onComplete();
            }
        });
    }

    @Nullable
    @Override
    public Observable<View> loadBanner(Context c) {
        // Returns null instead of an Observable; callers must check.
        return null;
    }

}
