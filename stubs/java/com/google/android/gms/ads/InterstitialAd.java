/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which ad services are not rebuilt for: only the
 * members the app calls. A load succeeds when the ad unit id is non-empty, posted to the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;
    public boolean shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (listener == null)
                return;
            if (loaded)
                listener.onAdLoaded();
            else
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Displays nothing and never calls onAdClosed, unlike Mobile Ads, which shows the ad and
     * reports onAdClosed when it is dismissed.
     */
    public void show() {
        loaded = false;
        shown = true;
        if (listener != null)
            listener.onAdOpened();
    }
}
