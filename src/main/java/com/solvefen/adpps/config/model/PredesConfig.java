package com.solvefen.adpps.config.model;

/**
 * Config of the Predes class, read from adpps.predes_class, with AdConfig's classQuery accessor.
 */
public class PredesConfig extends AdConfig {
    public PredesConfig(String classQuery) {
        super(classQuery);
    }
}
