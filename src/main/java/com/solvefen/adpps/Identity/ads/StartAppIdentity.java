/*
 * Wraps the StartApp SDK as an ad source whose loads are cold Observables run once per
 * subscription. loadInterstitial reads StartApp keys from ConfigStore, initialises the SDK, loads
 * an ad into startAppAd and emits this identity once it arrives. loadBanner emits a Banner view
 * straight away. Failures, a null context or missing keys complete the stream without emitting,
 * and exceptions go to the LogUtils listener when one is set. show() plays whatever startAppAd
 * holds, so it has an effect only after a load that reached onReceiveAd.
 */
package com.solvefen.adpps.Identity.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.StartAppConfig;
import com.solvefen.adpps.util.LogUtils;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class StartAppIdentity extends AdIdentity {
	/**
	 * Set by both load paths and null before the first load that finds keys, in which case show()
	 * does nothing.
	 */
	@Nullable
	StartAppAd startAppAd;

	/**
	 * Re-read from ConfigStore on every load, so a config change takes effect at the next
	 * subscription.
	 */
	@Nullable
	StartAppConfig keys;

	public StartAppIdentity() {
		name = "startapp";
	}

	@Override
	public final void show() {
		try {
			if (startAppAd != null) {
				Logger.e("MOSTRAR STARTAPP SHOW");
				if (startAppAd.isReady()) {
					startAppAd.showAd();
				}
			}
		}
		catch (Exception e) {
			if (LogUtils.getInstance().getListener() != null) {
				LogUtils.getInstance().getListener().onLog(e);
			}
		}
	}

	@Override
	public final Observable<AdIdentity> loadInterstitial(Context activity) {
		// The emitter never receives onError, so every failure reaches subscribers as an empty
		// completion.
		return Observable.create(emitter -> loadInterstitial(activity, emitter));
	}

	private void loadInterstitial(Context context, ObservableEmitter<AdIdentity> emitter) {
		try {
			this.context = context;
			if (this.context != null) {
				keys = ConfigStore.getStartAppConfig(context);
				// Only initialize and load when nothing has been loaded yet
				if (keys != null && loadedAd == null) {
					Logger.e("Keys STARTAPP: " + keys.appID() + " | " + keys.developerID());
					// The cast requires the Context given to loadInterstitial to be an Activity.
					// Any other Context throws ClassCastException, which the catch below turns
					// into an empty completion.
					StartAppSDK.init((Activity) context, keys.developerID(), keys.appID(), false);
					StartAppAd.disableSplash();
					startAppAd = new StartAppAd(context);
					startAppAd.loadAd(new AdEventListener() {
						@Override
						public final void onReceiveAd(Ad ad) {
							Logger.e("startapp loaded");
							// Emits without calling onComplete, so the stream stays open after a
							// successful load.
							emitter.onNext(StartAppIdentity.this);
						}

						@Override
						public final void onFailedToReceiveAd(Ad ad) {
							Logger.e("Native STARTAPP ERROR: " + ad.getErrorMessage());
							// A failed load completes the stream without emitting; no error is
							// signalled downstream.
							emitter.onComplete();
						}
					});
					return;
				}
				// Reached when loadedAd is already set, which emits this identity without starting
				// a new load; missing keys complete empty below.
				if (keys != null) {
					emitter.onNext(this);
					return;
				}
			}
			emitter.onComplete();
		}
		catch (Exception e) {
			if (LogUtils.getInstance().getListener() != null) {
				LogUtils.getInstance().getListener().onLog(e);
			}
			emitter.onComplete();
		}
	}

	@Override
	public final Observable<View> loadBanner(Context context) {
		return Observable.create(emitter -> loadBannerView(context, emitter));
	}

	private void loadBannerView(Context context, ObservableEmitter<View> emitter) {
		try {
			Logger.e("banner startapp load");
			if (context != null) {
				keys = ConfigStore.getStartAppConfig(context);
				if (keys != null) {
					// Unlike the interstitial path, init takes the plain Context here, so banners
					// need no Activity.
					StartAppSDK.init(context, keys.developerID(), keys.appID(), false);
					StartAppAd.disableSplash();
					// Replaces any instance an earlier loadInterstitial may have loaded, and no
					// load is started on this one.
					startAppAd = new StartAppAd(context);
					// The Banner is emitted at once, before any ad arrives. A later failure
					// completes the stream after that emission, while success only logs.
					emitter.onNext(new Banner(context, new BannerListener() {
						@Override
						public final void onReceiveAd(View view) {
							Logger.e("RECIBIDO");
						}

						@Override
						public final void onFailedToReceiveAd(View view) {
							Logger.e("NO RECIBIDO");
							emitter.onComplete();
						}

						@Override
						public final void onClick(View view) {
						}
					}));
					return;
				}
				emitter.onComplete();
				return;
			}
			emitter.onComplete();
		}
		catch (Exception e) {
			if (LogUtils.getInstance().getListener() != null) {
				LogUtils.getInstance().getListener().onLog(e);
			}
			emitter.onComplete();
		}
	}
}
