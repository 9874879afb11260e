/*
 * Stand-in for the Facebook Audience Network SDK, which ad services are not rebuilt for: only the
 * members the app calls. A load succeeds when the placement id is non-empty, posted to the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener listener;
    public boolean destroyed;

    /**
     * The adSize argument is ignored and the view is only a colored strip, unlike Audience
     * Network, which renders the loaded ad at the requested size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setBackgroundColor(Color.parseColor("#EC407A"));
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

    /** A banner is 50dp high; the strip shows where it stands. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (50 * dp), heightMeasureSpec));
    }
}
