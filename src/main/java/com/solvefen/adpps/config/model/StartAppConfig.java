package com.solvefen.adpps.config.model;

/**
 * StartApp ids; ConfigStore requires appID, while developerID may be null.
 */
public record StartAppConfig(String appID, String developerID) {
}
