/*
 * Steps of a full-screen promotion, reported in the order loaded or failed, then shown, then
 * closed.
 */
package com.solvefen.adpps.ad;

public interface AdCallback {
    void onLoaded();

    void onFailed();

    void onShown();

    void onClosed();
}
