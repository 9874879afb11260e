/*
 * Shows one banner ad inside a layout the caller passes in, choosing providers from the remote ad
 * config. A single shared instance holds the config loader built at construction. loadInto fetches
 * the config off the main thread and stops if it is disabled; fetchIdentities turns its ranked ads
 * into provider identities, loadInto loads each provider's banner in rank order, and each banner
 * view that arrives is put into the layout on the main thread. Failures at any step go to the
 * LogUtils listener, not to the caller.
 */
package com.solvefen.adpps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.data.model.AdResponse;
import com.solvefen.adpps.backend.model.RankedAd;
import com.solvefen.adpps.remote.ParseConfigLoader;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.AdConfig;
import com.solvefen.adpps.util.LogUtils;
import com.solvefen.adpps.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdBannerManager {
    Context context;

    /**
     * Starts as an empty layout made in the constructor; loadInto replaces it with the caller's
     * layout once the first banner view arrives, so later views go to that layout.
     */
    LinearLayout container;

    @Nullable
    private ParseConfigLoader loader;

    /**
     * Holds the ranked ads from the last config read by fetchIdentities, in the order they were
     * sorted into there.
     */
    private List<RankedAd> identities;

    @Nullable
    private static AdBannerManager instance;

    /**
     * The first call builds the instance; later calls keep the existing loader and state but swap
     * in the given context, which later loads use.
     */
    public static AdBannerManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AdBannerManager(context);
            return instance;
        }
        instance.context = context;
        return instance;
    }

    private AdBannerManager(@NonNull Context context) {
        this.context = context;
        container = new LinearLayout(context);
        identities = new ArrayList<>();
        try {
            // If no config is stored or reading it throws, loader stays null and loadInto then
            // starts nothing.
            AdConfig adConfig = ConfigStore.getConfig(context);
            if (adConfig != null)
                loader = new ParseConfigLoader(adConfig);
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    public final void loadInto(LinearLayout linearLayout) {
        try {
            if (linearLayout != null)
                if (NetworkUtils.isOnline(context) && loader != null)
                    loader.fetchConfig(context)
                            .subscribeOn(Schedulers.io())
                            .takeWhile(response -> {
                                // A disabled config ends the stream here, so no identities or
                                // banners are loaded; a null response is let through.
                                if(response != null) {
                                    return response.isEnabled();
                                }
                                return true;
                            })
                            .concatMap(this::fetchIdentities)
                            .concatMap(identities -> {
                                ArrayList<Observable<View>> observables = new ArrayList<>();
                                if (!identities.isEmpty()) {
                                    for (AdIdentity adIdentity : identities) {
                                        // Los banners de AdMob y Facebook se suscriben en el hilo principal
                                        if (adIdentity.getName().equals("admob") || adIdentity.getName().equals("facebook")) {
                                            Observable<View> banner = adIdentity.loadBanner(context);
                                            // Providers that return no banner stream are left out
                                            // of the sequence.
                                            if (banner != null)
                                                observables.add(banner.subscribeOn(AndroidSchedulers.mainThread()));
                                        } else {
                                            Observable<View> banner = adIdentity.loadBanner(context);
                                            if (banner != null)
                                                observables.add(banner);
                                        }
                                    }
                                }
                                // concat subscribes to each banner stream only after the one
                                // before completes, so banners load in rank order and an error in
                                // one ends the whole chain at the error handler.
                                return Observable.concat(Observable.fromIterable(observables));
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(view -> {
                                if (view != null) {
                                    // Each view that arrives replaces whatever the layout holds,
                                    // so if ranks a and b both emit a view, b's view is the one
                                    // left showing.
                                    container = linearLayout;
                                    if (container.getChildCount() > 0)
                                        container.removeAllViews();
                                    container.addView(view);
                                }
                            }, error -> {
                                if (LogUtils.getInstance().getListener() != null)
                                    LogUtils.getInstance().getListener().onLog(new Exception(error));
                            });
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    /**
     * Sorts the response's ranked ads by RankedAd's natural order and maps them to their
     * identities, dropping ads without one. A null response, a null or empty list, or an exception
     * all yield an empty list, so loadInto then adds no views.
     */
    private Observable<List<AdIdentity>> fetchIdentities(AdResponse response) {
        try {
            if (response != null) {
                identities = response.getRankedAds();
                if (identities != null && !identities.isEmpty()) {
                    Collections.sort(identities);
                    List<AdIdentity> adIdentities = new ArrayList<>();
                    for (RankedAd identity : identities) {
                        AdIdentity adIdentity = identity.getIdentity();
                        if (adIdentity != null)
                            adIdentities.add(adIdentity);
                    }
                    return Observable.just(adIdentities);
                }
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
        return Observable.just(new ArrayList<>());
    }
}
