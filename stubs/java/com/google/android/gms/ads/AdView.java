/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which ad services are not rebuilt for: only the
 * members the app calls. A load succeeds when the ad unit id is non-empty, posted to the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener listener;
    private String adUnitId;
    public AdSize adSize;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#EC407A"));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (adUnitId != null && !adUnitId.isEmpty())
                listener.onAdLoaded();
            else
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    /** AdSize.BANNER is 320x50dp; the strip shows where it stands. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures as 320x50dp whatever adSize holds, and draws only a colored strip,
        // unlike Mobile Ads, which sizes and renders the ad from its AdSize.
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (320 * dp), widthMeasureSpec), resolveSize((int) (50 * dp), heightMeasureSpec));
    }
}
