/*
 * One entry of a config file's ranked network list. compareTo orders entries by rank ascending, so
 * sorting puts the lowest rank first. getIdentity maps the network name to a new AdIdentity on
 * every call, so calls never share an instance.
 */
package com.solvefen.adpps.backend.model;

import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.Identity.ads.AdMobIdentity;
import com.solvefen.adpps.Identity.ads.AppnextIdentity;
import com.solvefen.adpps.Identity.ads.FacebookIdentity;
import com.solvefen.adpps.Identity.ads.OutAdMobIdentity;
import com.solvefen.adpps.Identity.ads.PredesIdentity;
import com.solvefen.adpps.Identity.ads.StartAppIdentity;
import com.solvefen.adpps.Identity.ads.StartAppSplashIdentity;
import com.solvefen.adpps.Identity.ads.StoreIdentity;
import com.solvefen.adpps.Identity.ads.TappxIdentity;

/**
 * A network named in the config with its rank; the lowest rank is tried first.
 */
public final class RankedAd implements Comparable<RankedAd> {
    private String name;
    private int rank;

    @Override
    public int compareTo(RankedAd other) {
        // Integer.compare cannot overflow the way subtracting ranks could; ranks 1 and 3 compare
        // as negative, so rank 1 sorts first.
        return Integer.compare(rank, other.rank);
    }

    public AdIdentity getIdentity() {
        // String.valueOf turns a null name into the text "null", which matches no case, so a
        // missing or unknown name returns null instead of throwing from the switch; callers must
        // skip null identities.
        switch (String.valueOf(name)) {
            case "admob":
                return new AdMobIdentity();
            case "outadmob":
                return new OutAdMobIdentity();
            case "facebook":
                return new FacebookIdentity();
            case "appnext":
                return new AppnextIdentity();
            case "startapp":
                return new StartAppIdentity();
            case "splashstartapp":
                return new StartAppSplashIdentity();
            case "tappx":
                return new TappxIdentity();
            case "predes":
                return new PredesIdentity();
            case "store":
                return new StoreIdentity();
            default:
                return null;
        }
    }
}
