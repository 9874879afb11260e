/*
 * Stand-in for the Appnext SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the placement id is non-empty, posted to the main looper.
 */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private boolean loaded;
    public boolean shown;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = placementId != null && !placementId.isEmpty();
            if (loaded && onAdLoaded != null)
                onAdLoaded.adLoaded(placementId);
            else if (!loaded && onAdError != null)
                onAdError.adError("No placement id");
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * showAd only sets flags and displays nothing, unlike Appnext, whose showAd shows a
     * full-screen ad.
     */
    public void showAd() {
        loaded = false;
        shown = true;
    }
}
