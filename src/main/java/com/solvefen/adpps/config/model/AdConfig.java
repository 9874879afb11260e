/*
 * Carries the name of the Parse class that holds the library's config; PredesConfig reuses it for
 * the promotion class.
 */
package com.solvefen.adpps.config.model;

/**
 * Names the Parse class whose first row holds a config file.
 */
public class AdConfig {
    private final String classQuery;

    public AdConfig(String classQuery) {
        this.classQuery = classQuery;
    }

    public String classQuery() {
        return classQuery;
    }
}
