package com.solvefen.adpps.config.model;

/**
 * Tappx key, built by ConfigStore only when adpps.tappx_key exists.
 */
public record TappxConfig(String key_tappx) {
}
