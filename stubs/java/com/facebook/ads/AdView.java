/*
 * Stand-in for the Facebook Audience Network SDK, which ad services are not rebuilt for: only the
 * members the app calls. A load succeeds when the placement id is non-empty, posted to the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener listener;
    public boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (placementId != null && !placementId.isEmpty())
                listener.onAdLoaded(this);
            else
                listener.onError(this, new AdError(1002, "Invalid placement id"));
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
