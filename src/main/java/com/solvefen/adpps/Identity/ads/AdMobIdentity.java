/*
 * Wraps the Google Mobile Ads SDK as an AdIdentity. loadInterstitial returns an Observable that
 * emits this identity once an interstitial is ready, and completes empty on missing config, load
 * failure or an exception. show then displays that interstitial. The interstitial sits in a static
 * field, so all instances share one ad, and a loaded ad is reused instead of fetched again.
 * loadBanner builds a standard banner and emits the view once it loads. Caught exceptions go to
 * the LogUtils listener when one is registered.
 */
package com.solvefen.adpps.Identity.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.AdMobConfig;
import com.solvefen.adpps.util.LogUtils;

import io.reactivex.Observable;

public final class AdMobIdentity extends AdIdentity {
    /**
     * Static, so every AdMobIdentity reads and replaces the same ad: a load through one instance
     * can be shown through another.
     */
    @Nullable
    static InterstitialAd interstitialAd;
    /**
     * Replaced on each loadBanner call that finds a config.
     */
    @Nullable
    AdView bannerView;

    public AdMobIdentity() {
        name = "admob";
    }

    @Override
    public void show() {

        try {
            // Calling show before the load finishes does nothing, because isLoaded is still false.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                Logger.e("Show AdMob");
                interstitialAd.show();
            }
        } catch (Exception e) {
            // Exceptions are swallowed, so show never throws to its caller.
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    @Override
    public Observable<AdIdentity> loadInterstitial(Context c) {
        // Emits this identity right away when an ad is already loaded, and completes empty when
        // there is no AdMob config. Only when a new ad must be fetched does it wait for the
        // listener.
        return Observable.create(emitter -> {
            try {
                // Kept in the inherited field for later use by the base class.
                context = c;
                AdMobConfig config = ConfigStore.getAdMobConfig(context);
                // Only create a new interstitial when none is loaded yet
                if (!(interstitialAd != null && interstitialAd.isLoaded()) && config != null) {
                    Logger.e("Load AdMob");
                    // Built on the application context, not on c itself.
                    interstitialAd = new InterstitialAd(context.getApplicationContext());
                    interstitialAd.setAdUnitId(config.interstitialKey());
                    AdRequest request = new AdRequest.Builder().build();
                    // The listener is attached before loadAd so the load result reaches this
                    // emitter.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // After the user closes an ad, the same listener loads the next one.
                            // Its onAdLoaded then fires again and emits on the emitter that
                            // created the listener.
                            if (interstitialAd != null) {
                                AdRequest request = new AdRequest.Builder().build();
                                interstitialAd.loadAd(request);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Logger.e("admob error");
                            // Completing with no item tells subscribers that this network has
                            // nothing to show.
                            emitter.onComplete();
                        }

                        @Override
                        public void onAdLoaded() {
                            Logger.e("admob loaded");
                            emitter.onNext(AdMobIdentity.this);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                    interstitialAd.loadAd(request);
                    // Leaves the emitter open; one of the listener callbacks above ends or feeds
                    // it.
                    return;
                }
                // Reached when an ad is already loaded, which emits at once without a network
                // call, or when there is no config, which completes the stream.
                if (interstitialAd != null && interstitialAd.isLoaded())
                    emitter.onNext(this);
                else
                    emitter.onComplete();
            } catch (Exception e) {
                if (LogUtils.getInstance().getListener() != null)
                    LogUtils.getInstance().getListener().onLog(e);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<View> loadBanner(Context c) {
        return Observable.create(emitter -> {
            try {
                context = c;
                // A null context completes the stream without touching the config.
                if (c != null) {
                    AdMobConfig config = ConfigStore.getAdMobConfig(context.getApplicationContext());
                    if (config != null) {
                        // Unlike the interstitial, the banner is built on c itself.
                        bannerView = new AdView(context);
                        bannerView.setAdSize(AdSize.BANNER);
                        bannerView.setAdUnitId(config.bannerKey());
                        AdRequest request = new AdRequest.Builder().build();
                        bannerView.loadAd(request);
                        bannerView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // On failure the stream completes. On success it emits the view
                                // and stays open.
                                emitter.onComplete();
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdLoaded() {
                                emitter.onNext(bannerView);
                                super.onAdLoaded();
                            }
                        });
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


}
