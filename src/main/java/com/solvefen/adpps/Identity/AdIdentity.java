/*
 * Base type for one ad network: subclasses load an interstitial or a banner as an RxJava
 * Observable, keep their state in the protected fields and show what they loaded. destroy does
 * nothing unless a subclass overrides it.
 */
package com.solvefen.adpps.Identity;

import android.content.Context;
import android.view.View;

import io.reactivex.Observable;

/**
 * One ad network: loads an interstitial or a banner and shows what it loaded.
 */
public abstract class AdIdentity {
    protected String name;
    protected Context context;
    protected boolean loaded;
    protected Object loadedAd;

    public String getName() {
        return name;
    }

    public abstract void show();

    public abstract Observable<AdIdentity> loadInterstitial(Context c);

    public abstract Observable<View> loadBanner(Context c);

    public void destroy() {
    }
}
