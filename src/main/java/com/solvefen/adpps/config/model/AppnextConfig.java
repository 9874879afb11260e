package com.solvefen.adpps.config.model;

/**
 * Appnext placement, built by ConfigStore only when adpps.appnext_placement exists.
 */
public record AppnextConfig(String placement_id) {
}
