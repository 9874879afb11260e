/*
 * Stand-in for the Tappx SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the key is non-empty, posted to the main looper.
 */
package com.tappx.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TappxInterstitial {
    private final String key;
    private TappxInterstitialListener listener;
    private boolean ready;
    public boolean shown;

    public TappxInterstitial(Context context, String key) {
        this.key = key;
    }

    public void setListener(TappxInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = key != null && !key.isEmpty();
            if (listener == null)
                return;
            if (ready)
                listener.onInterstitialLoaded(this);
            else
                listener.onInterstitialLoadFailed(this, TappxAdError.DEVELOPER_ERROR);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displays nothing and never calls onInterstitialDismissed, unlike Tappx, whose show displays
     * the interstitial.
     */
    public void show() {
        if (!ready)
            return;
        ready = false;
        shown = true;
        if (listener != null)
            listener.onInterstitialShown(this);
    }
}
