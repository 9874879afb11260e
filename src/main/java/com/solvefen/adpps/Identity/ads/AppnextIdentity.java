/*
 * Wraps the Appnext SDK interstitial as an AdIdentity. loadInterstitial creates a fresh
 * Interstitial for the configured placement and emits this identity when it loads. It completes
 * empty on error, missing config or an exception. show displays the ad only once it has loaded.
 * Banners are not supported.
 */
package com.solvefen.adpps.Identity.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.AppnextConfig;
import com.solvefen.adpps.util.LogUtils;

import io.reactivex.Observable;

public final class AppnextIdentity extends AdIdentity {

    /**
     * Replaced on every loadInterstitial call that finds a config; show reads the latest one.
     */
    @Nullable
    Interstitial interstitial;

    public AppnextIdentity() {
        name = "appnext";

    }

    @Override
    public void show() {

        try {
            // Does nothing when no load has been started or when it is still pending.
            if (interstitial != null && interstitial.isAdLoaded()) {
                interstitial.showAd();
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
                // No Appnext config completes the stream empty.
                AppnextConfig config = ConfigStore.getAppnextConfig(c);
                if (config == null) {
                    emitter.onComplete();
                    return;
                }
                // Callbacks are registered before loadAd so neither result is lost.
                interstitial = new Interstitial(c, config.placement_id());
                interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                    @Override
                    public void adLoaded(String bannerId) {
                        emitter.onNext(AppnextIdentity.this);
                    }
                });
                interstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String error) {
                        emitter.onComplete();
                    }
                });
                interstitial.loadAd();
            } catch (Exception e) {
                // Unlike the other paths, this one does not report the exception to the LogUtils
                // listener.
                emitter.onComplete();
            }
        });
    }

    @Nullable
    @Override
    public Observable<View> loadBanner(Context c) {
        // Returns null instead of an Observable, so callers must check before subscribing.
        return null;
    }

}
