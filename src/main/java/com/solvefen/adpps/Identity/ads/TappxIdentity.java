/*
 * Wraps a Tappx interstitial as an ad source. Each subscription to loadInterstitial reads the key
 * from ConfigStore, builds a TappxInterstitial, registers a listener and starts loading. It emits
 * this identity when the ad loads and completes empty on failure, a null context or a missing
 * config. show() displays whichever interstitial the latest load created and does nothing before
 * any load. loadBanner returns null, so this source offers no banners.
 */
package com.solvefen.adpps.Identity.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.TappxConfig;
import com.solvefen.adpps.util.LogUtils;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class TappxIdentity extends AdIdentity {
	/**
	 * Replaced by every load, so show() targets the most recent instance, whether or not it
	 * finished loading.
	 */
	@Nullable
	TappxInterstitial tappxInterstitial;

	public TappxIdentity() {
		name = "tappx";
	}

	@Override
	public final void show() {
		try {
			if (tappxInterstitial != null) {
				// Called even if the load failed or is still pending. Exceptions from the SDK are
				// logged rather than thrown.
				tappxInterstitial.show();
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
		return Observable.create(emitter -> loadInterstitial(activity, emitter));
	}

	private void loadInterstitial(Context context, ObservableEmitter<AdIdentity> emitter) {
		try {
			this.context = context;
			Logger.e("Load Tappx");
			if (this.context != null) {
				TappxConfig tappxConfig = ConfigStore.getTappxConfig(context);
				if (tappxConfig != null) {
					Logger.e("Tappx with " + tappxConfig.key_tappx());
					// A new interstitial is built on every subscription, even when an earlier one
					// already loaded.
					tappxInterstitial = new TappxInterstitial(context, tappxConfig.key_tappx());
					// The listener is registered before loadAd below, so any load result reaches
					// the emitter.
					tappxInterstitial.setListener(new TappxInterstitialListener() {
						@Override
						public final void onInterstitialLoaded(TappxInterstitial interstitial) {
							Logger.e("Tappx loaded");
							// Emits without completing, which leaves the stream open after
							// success.
							emitter.onNext(TappxIdentity.this);
						}

						@Override
						public final void onInterstitialLoadFailed(TappxInterstitial interstitial, TappxAdError error) {
							Logger.e(error.name() + " | " + error.toString());
							Logger.e("Tappx error");
							emitter.onComplete();
						}

						// Clicks, dismissals and shows are ignored; no state changes after the ad
						// is displayed.
						@Override
						public final void onInterstitialClicked(TappxInterstitial interstitial) {
						}

						@Override
						public final void onInterstitialDismissed(TappxInterstitial interstitial) {
						}

						@Override
						public final void onInterstitialShown(TappxInterstitial interstitial) {
						}
					});
					tappxInterstitial.loadAd();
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

	@Nullable
	@Override
	public final Observable<View> loadBanner(Context context) {
		return null;
	}
}
