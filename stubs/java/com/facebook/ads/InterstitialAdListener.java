/*
 * Stand-in for the Facebook Audience Network SDK, which ad services are not rebuilt for: only the
 * members the app calls. A load succeeds when the placement id is non-empty, posted to the main looper.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
