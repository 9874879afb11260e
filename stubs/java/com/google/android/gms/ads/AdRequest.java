/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which ad services are not rebuilt for: only the
 * members the app calls. A load succeeds when the ad unit id is non-empty, posted to the main looper.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
