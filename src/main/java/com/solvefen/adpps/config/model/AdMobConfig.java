package com.solvefen.adpps.config.model;

/**
 * Holds the AdMob unit keys; ConfigStore guarantees the interstitial key, and bannerKey may be
 * null.
 */
public record AdMobConfig(String interstitialKey, String bannerKey) {
}
