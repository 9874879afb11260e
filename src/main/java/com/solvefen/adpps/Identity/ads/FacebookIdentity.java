/*
 * Wraps the Facebook Audience Network SDK as an AdIdentity, with one interstitial and one banner
 * per instance. loadInterstitial emits this identity when the interstitial loads, and completes
 * empty on error, missing config or an exception. loadBanner emits the AdView right after starting
 * its load, without waiting for the result. When that banner loads, it registers this object as
 * ADpps.bannerListener. destroyInterstitial and destroy release the interstitial and the banner.
 */
package com.solvefen.adpps.Identity.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.FacebookConfig;
import com.solvefen.adpps.util.LogUtils;

import io.reactivex.Observable;

public final class FacebookIdentity extends AdIdentity implements ADpps.BannerListener {
    /**
     * Set by loadInterstitial and read by show and destroyInterstitial.
     */
    @Nullable
    InterstitialAd interstitialAd;
    /**
     * Set by loadBanner and released by destroy.
     */
    @Nullable
    AdView bannerView;

    public FacebookIdentity() {
        name = "facebook";
    }


    @Override
    public void show() {
        try {
            // No-op until the SDK reports the interstitial as loaded.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                Logger.e("Show Facebook");
                interstitialAd.show();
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
                FacebookConfig config = ConfigStore.getFacebookConfig(context);
                if (config != null) {
                    Logger.e("Load Facebook");
                    // A test device is registered only when the config holds a non-empty id. A
                    // null or empty value leaves the SDK settings unchanged.
                    if (config.fb_test_device() != null && !config.fb_test_device().isEmpty()) {
                        AdSettings.addTestDevice(config.fb_test_device());
                    }
                    // Built on the application context with the interstitial placement id from the
                    // config.
                    interstitialAd = new InterstitialAd(context.getApplicationContext(),
                            config.fb_placement_id_interstitial());
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Logger.e("Facebook error " + adError.getErrorMessage() + "  " + adError.getErrorCode());
                            // The error message and code are only logged; subscribers just see an
                            // empty completion.
                            emitter.onComplete();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Logger.e("Facebook loaded");
                            emitter.onNext(FacebookIdentity.this);
                        }

                        // The click, dismiss, display and impression callbacks are left empty and
                        // do not touch the stream.
                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                    interstitialAd.loadAd();
                    // Keeps the emitter open until onError or onAdLoaded fires.
                    return;
                }
                // With no Facebook config the stream completes empty.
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
                if (c != null) {
                    FacebookConfig config = ConfigStore.getFacebookConfig(context.getApplicationContext());
                    if (config != null) {
                        // The banner uses c itself and the fixed 50-pixel-high banner size.
                        bannerView = new AdView(c, config.fb_placement_id_banner(), AdSize.BANNER_HEIGHT_50);
                        bannerView.loadAd();
                        bannerView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded(Ad ad) {
                                Logger.e("Recibido banner FB");
                                // Registering here, not in loadBanner, means ADpps sees this
                                // identity as its banner listener only after a banner has loaded.
                                ADpps.bannerListener = FacebookIdentity.this;
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // The view may already have been emitted, so a failure ends a
                                // stream that has delivered one item.
                                emitter.onComplete();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                        // Emitted immediately after loadAd starts, so the subscriber gets a view
                        // that may still be loading or may fail.
                        emitter.onNext(bannerView);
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

    /**
     * Releases the interstitial but keeps the reference, so show still checks it afterwards.
     */
    public void destroyInterstitial() {
        if (interstitialAd != null) {

            interstitialAd.destroy();
        }
    }

    @Override
    public void destroy() {
        // Releases only the banner; the interstitial is released by destroyInterstitial.
        if (bannerView != null)
            bannerView.destroy();
    }

}
