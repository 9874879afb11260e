package com.solvefen.adpps.config.model;

/**
 * Tags from the comma-separated adpps.tags value; ConfigStore always supplies an array, possibly
 * empty.
 */
public record AppConfig(String[] tags) {
}
