/*
 * Model of a config file: whether ads are enabled, the ranked networks, the Store's app list, and
 * a schema with an app count and refresh minutes. empty() gives a response with enabled false and
 * every other field null.
 */
package com.solvefen.adpps.data.model;

import com.solvefen.adpps.backend.model.RankedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON of a Parse config file: the ranked networks, the Store's apps and the Predes schema.
 */
public final class AdResponse {
    private boolean enabled;
    private List<RankedAd> ads;
    private List<String> apps;
    private Schema schema;

    public static AdResponse empty() {
        return new AdResponse();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Creates the list on first call, so this getter never returns null; getApps and getSchema
     * can.
     */
    public List<RankedAd> getRankedAds() {
        if (ads == null)
            ads = new ArrayList<>();
        return ads;
    }

    public List<String> getApps() {
        return apps;
    }

    public Schema getSchema() {
        return schema;
    }

    public static final class Schema {
        /**
         * Boxed, so an absent value stays null rather than reading as 0.
         */
        private Integer appCount;
        private Integer refreshMinutes;

        public Integer getAppCount() {
            return appCount;
        }

        public Integer getRefreshMinutes() {
            return refreshMinutes;
        }
    }
}
