/*
 * Stand-in for the StartApp SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the app id given to StartAppSDK.init is non-empty, posted to the
 * main looper.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends View {

    public Banner(Context context, BannerListener listener) {
        super(context);
        // Draws only a colored strip, unlike StartApp's Banner, which renders an ad.
        setBackgroundColor(Color.parseColor("#EC407A"));
        String appId = StartAppSDK.appId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId != null && !appId.isEmpty())
                listener.onReceiveAd(this);
            else
                listener.onFailedToReceiveAd(this);
        });
    }

    /** A banner is 50dp high; the strip shows where it stands. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (50 * dp), heightMeasureSpec));
    }
}
