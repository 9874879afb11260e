/*
 * Receives the outcome of an interstitial load: either the network that loaded or a failure.
 */
package com.solvefen.adpps.Identity;

public interface InterstitialListener {
    void onLoaded(AdIdentity identity);

    void onFailed();
}
