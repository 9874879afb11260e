package com.solvefen.adpps.config.model;

/**
 * Facebook placements and test device; only the interstitial placement is sure to be non-null.
 */
public record FacebookConfig(String fb_placement_id_interstitial, String fb_placement_id_banner, String fb_test_device) {
}
