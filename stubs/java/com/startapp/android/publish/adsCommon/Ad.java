/*
 * Stand-in for the StartApp SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the app id given to StartAppSDK.init is non-empty, posted to the
 * main looper.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
    String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
