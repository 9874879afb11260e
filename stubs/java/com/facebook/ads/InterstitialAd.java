/*
 * Stand-in for the Facebook Audience Network SDK, which ad services are not rebuilt for: only the
 * members the app calls. A load succeeds when the placement id is non-empty, posted to the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    public boolean shown;
    public boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = placementId != null && !placementId.isEmpty();
            if (listener == null)
                return;
            if (loaded)
                listener.onAdLoaded(this);
            else
                listener.onError(this, new AdError(1002, "Invalid placement id"));
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Displays nothing and never calls onInterstitialDismissed, unlike Audience Network, which
     * shows a full-screen ad and reports when it is dismissed.
     */
    public void show() {
        loaded = false;
        shown = true;
        if (listener != null)
            listener.onInterstitialDisplayed(this);
    }

    public void destroy() {
        loaded = false;
        destroyed = true;
    }
}
