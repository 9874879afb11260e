/*
 * Stand-in for the StartApp SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the app id given to StartAppSDK.init is non-empty, posted to the
 * main looper.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;

public class StartAppSDK {
    public static String developerId;
    public static String appId;
    public static boolean returnAds;

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        StartAppSDK.developerId = developerId;
        StartAppSDK.appId = appId;
        StartAppSDK.returnAds = returnAds;
    }

    public static void init(Activity activity, String developerId, String appId) {
        init(activity, developerId, appId, true);
    }

    static boolean hasKey() {
        return appId != null && !appId.isEmpty();
    }
}
