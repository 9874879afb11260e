/*
 * Loads and shows a Google Mobile Ads interstitial, using the same AdMob config as AdMobIdentity.
 * Here the ad is held per instance, not in a static field. Each loadInterstitial call builds a new
 * ad on the given context. It sets the inherited loaded flag and emits this identity when the ad
 * is ready, and completes empty on missing config, failure or an exception. No banner is provided.
 */
package com.solvefen.adpps.Identity.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.AdMobConfig;
import com.solvefen.adpps.util.LogUtils;

import io.reactivex.Observable;

public final class OutAdMobIdentity extends AdIdentity {

    /**
     * Instance field, so it is not shared with AdMobIdentity or other instances.
     */
    @Nullable
    InterstitialAd interstitialAd;

    public OutAdMobIdentity() {
        name = "outadmob";
    }

    @Override
    public void show() {
        try {
            if (interstitialAd != null) {
                // Logs the load state before deciding whether to show.
                Logger.e("SHOW, Loaded? : " + interstitialAd.isLoaded());
                if (interstitialAd.isLoaded()) {
                    Logger.e("Show AdMob");
                    interstitialAd.show();
                }
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    @Override
    public Observable<AdIdentity> loadInterstitial(Context c) {
        return Observable.create(emitter -> {
            Logger.e("Load AdMob");
            try {
                context = c;
                AdMobConfig config = ConfigStore.getAdMobConfig(context);
                // A missing AdMob config completes the stream before any ad object is created.
                if (config == null) {
                    emitter.onComplete();
                    return;
                }
                // Uses c directly, not its application context.
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(config.interstitialKey());
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        new AdRequest.Builder().build();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The inherited flag is set only here, on a successful load.
                        loaded = true;
                        emitter.onNext(OutAdMobIdentity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load completes empty and leaves loaded unchanged.
                        emitter.onComplete();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                interstitialAd.loadAd(request);
            } catch (Exception e) {
                // The exception is not passed to the LogUtils listener on this path.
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
