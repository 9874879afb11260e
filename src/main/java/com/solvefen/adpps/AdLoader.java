/*
 * Loads one interstitial ad and hands it to a listener, trying providers in the rank order given
 * by the remote ad config. A single shared instance keeps the config loader, the last loaded ad
 * and a pause and retry state. loadIdentities fetches the config on an I/O thread, sorts its
 * ranked ads, loads each provider's interstitial in turn and keeps only the first one that loads,
 * while loadSingle goes straight to AdMob. Outcomes go to whatever listener is set when they
 * arrive, and refreshCurrent lets a caller destroy a stored Facebook interstitial.
 */
package com.solvefen.adpps;

import android.content.Context;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.Identity.InterstitialListener;
import com.solvefen.adpps.Identity.ads.AdMobIdentity;
import com.solvefen.adpps.Identity.ads.FacebookIdentity;
import com.solvefen.adpps.backend.model.RankedAd;
import com.solvefen.adpps.remote.ParseConfigLoader;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.AdConfig;
import com.solvefen.adpps.error.BackendConnectionException;
import com.solvefen.adpps.util.LogUtils;
import com.solvefen.adpps.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdLoader {

    /**
     * Esta es la lista de Anuncios a reproducir
     */
    @Nullable
    List<RankedAd> identities;

    /**
     * Último anuncio cargado
     */
    @Nullable
    AdIdentity currentAd;

    /**
     * Contexto de aplicación
     */
    Context context;

    /**
     * Instancia de Carga de Anuncios de Parse
     */
    @Nullable
    private ParseConfigLoader loader;

    /**
     * Estado de Pausa del cargador de anuncios
     */
    private boolean paused;

    /**
     * Contador de intentos de carga
     */
    private int retryCount;

    /**
     * Gets onLoaded with the interstitial that loaded, or onFailed when offline, when there is no
     * loader, or when setup or the load stream fails.
     */
    @Nullable
    InterstitialListener listener;

    @Nullable
    private static AdLoader instance;

    private int requestCount = 0;
    private int failureCount = 0;

    /**
     * The first call builds the instance; later calls keep its loader and state and only replace
     * the context used by later loads.
     */
    public static AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader(context);
            return instance;
        }
        instance.context = context;
        return instance;
    }

    private AdLoader(Context context) {
        try {
            this.context = context;
            if (this.context != null) {
                AdConfig adConfig = ConfigStore.getConfig(this.context);
                // A missing config is thrown and caught below, leaving loader null, so an online
                // loadIdentities reports onFailed instead of loading.
                if (adConfig == null)
                    throw new Exception("Parse no está configurado");
                this.loader = new ParseConfigLoader(adConfig);
                paused = false;
                retryCount = 0;
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    /**
     * While paused, a call only resumes and loads nothing. Otherwise calls alternate: with
     * retryCount 0 a call loads and sets it to 1, the next call resets it to 0 without loading,
     * and the one after loads again.
     */
    public final void retry() {
        try {
            if (paused) resume();
            else {
                if (retryCount <= 0) {
                    loadIdentities();
                    retryCount++;
                } else retryCount = 0;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Only retry reads this flag; loads started directly still run while paused.
     */
    public final void pause() {
        this.paused = true;
    }

    /**
     * Also clears retryCount, so the next retry after resuming loads.
     */
    public final void resume() {
        this.paused = false;
        this.retryCount = 0;
    }

    public final void loadIdentities() {
        try {
            if (NetworkUtils.isOnline(context)) {
                if (loader != null) {
                    loader.fetchConfig(context)
                            .subscribeOn(Schedulers.io())
                            .concatMap(response -> {
                                // Sorts the config ads by RankedAd's natural order; ads without an
                                // identity are skipped.
                                identities = response.getRankedAds();
                                Collections.sort(identities);
                                ArrayList<AdIdentity> adIdentities = new ArrayList<>();
                                for (RankedAd configAd : identities) {
                                    AdIdentity identity = configAd.getIdentity();
                                    if (identity != null)
                                        adIdentities.add(identity);
                                }
                                return Observable.just(adIdentities);
                            })
                            .concatMap(identities -> {
                                List<Observable<AdIdentity>> list = new ArrayList<>();
                                for (AdIdentity ad : identities) {
                                    // Los anuncios de AdMob y Facebook se suscriben en el hilo principal
                                    if (ad.getName().equals("admob") || ad.getName().equals("facebook")) {
                                        list.add(ad.loadInterstitial(context)
                                                .subscribeOn(AndroidSchedulers.mainThread()));
                                    } else {
                                        list.add(ad.loadInterstitial(context)
                                                .subscribeOn(Schedulers.io()));
                                    }
                                }
                                // concat subscribes to each provider only after the previous one
                                // completes, so a provider that completes without an ad hands over
                                // to the next in rank order, while an error from any provider ends
                                // the stream at onLoadError.
                                return Observable.concat(Observable.fromIterable(list));
                            })
                            .take(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(identity -> {
                                // Because of take(1) only the first loaded ad reaches here, and
                                // the lower-ranked providers are not subscribed to; it replaces
                                // any earlier currentAd before the listener hears of it.
                                currentAd = identity;
                                if (listener != null)
                                    listener.onLoaded(currentAd);
                                Logger.e(identity.getName() + " se ha cargado");
                            }, this::onLoadError);
                } else {
                    if (listener != null) {
                        new BackendConnectionException("BackendException");
                        listener.onFailed();
                    }
                }
            } else {
                if (listener != null) {
                    new BackendConnectionException("No Internet");
                    listener.onFailed();
                }
            }
        } catch (Exception e) {
            // An exception while building the chain is both logged and reported as onFailed;
            // errors raised inside the stream go to onLoadError instead.
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
            if (listener != null) {
                new BackendConnectionException("No Internet");
                listener.onFailed();
            }
        }
    }

    /**
     * Skips the remote config and ranking and loads only an AdMob interstitial; its result takes
     * the same currentAd and listener path as loadIdentities.
     */
    public final void loadSingle() {
        if (NetworkUtils.isOnline(context)) {
            AdMobIdentity admobIdentity = new AdMobIdentity();
            admobIdentity.loadInterstitial(context)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(identity -> {
                        currentAd = identity;
                        if (listener != null)
                            listener.onLoaded(currentAd);
                        Logger.e(identity.getName() + " se ha cargado");
                    }, this::onLoadError);
        } else {
            if (listener != null) {
                new BackendConnectionException("No Internet");
                listener.onFailed();
            }
        }
    }

    /**
     * An error in a load stream is logged and reported to the listener as onFailed.
     */
    private void onLoadError(Throwable error) {
        if (LogUtils.getInstance().getListener() != null)
            LogUtils.getInstance().getListener().onLog(new Exception(error));
        if (listener != null)
            listener.onFailed();
    }

    public final void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public final void refreshCurrent() {
        // Only a Facebook interstitial is destroyed; ads from other providers, and the currentAd
        // reference itself, are left as they are.
        if (currentAd != null) {
            if (currentAd instanceof FacebookIdentity) {
                FacebookIdentity item = (FacebookIdentity) currentAd;
                item.destroyInterstitial();
            }
        }
    }

}
