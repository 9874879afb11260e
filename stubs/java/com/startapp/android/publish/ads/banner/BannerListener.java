/*
 * Stand-in for the StartApp SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the app id given to StartAppSDK.init is non-empty, posted to the
 * main looper.
 */
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
