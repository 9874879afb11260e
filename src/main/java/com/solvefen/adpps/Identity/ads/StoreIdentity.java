/*
 * Loading fetches the app list from the local datastore through ParseConfigLoader and compares it
 * with the copy saved in Prefs under name. It emits this identity while the saved index still
 * points inside the list and completes empty once the rotation has run past the end. A changed
 * list resets the index to 0 and replaces the saved copy. storeData and context are written by
 * loading and read by show(), so show() has no effect before a successful load. Banners are not
 * offered: loadBanner returns null rather than an Observable.
 */
package com.solvefen.adpps.Identity.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.AdConfig;
import com.solvefen.adpps.data.model.AdResponse;
import com.solvefen.adpps.remote.ParseConfigLoader;
import com.solvefen.adpps.remote.StoreListener;
import com.solvefen.adpps.util.AppLauncher;
import com.solvefen.adpps.util.LogUtils;
import com.solvefen.adpps.util.Prefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * Cross-promotion entry that opens apps from a list kept in the Parse local datastore, one app per
 * show. The position is stored in Prefs under name + "_index".
 */
public final class StoreIdentity extends AdIdentity {
	@Nullable
	ParseConfigLoader storeLoader;
	/**
	 * Replaced by each successful local fetch; show() reads its app list.
	 */
	@Nullable
	private AdResponse storeData;
	/**
	 * In-memory copy of the Prefs index, refreshed on every load and show, so the Prefs entry is
	 * the lasting position.
	 */
	private int currentIndex = 0;

	public StoreIdentity() {
		name = "store";
	}

	@Override
	public final void show() {
		try {
			if (context != null) {
				Logger.e("SHOW Store");
				// The value is cast to Integer and unboxed, so a null from Prefs.get throws here
				// and the catch logs it; negative values are clamped to 0 on the next line.
				currentIndex = (Integer) Prefs.get(context, name + "_index", Integer.class);
				currentIndex = currentIndex >= 0 ? currentIndex : 0;

				// Example: with 3 apps and a saved index of 2, the third app launches and 3 is
				// stored. At index 3 this check fails and nothing launches.
				if (storeData != null && storeData.getApps() != null && currentIndex < storeData.getApps().size()) {
					AppLauncher.launch(context, storeData.getApps().get(currentIndex));
					Prefs.put(context, name + "_index", currentIndex + 1);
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
	public final Observable<AdIdentity> loadInterstitial(Context context) {
		return Observable.create(emitter -> loadStore(context, emitter));
	}

	private void loadStore(Context context, ObservableEmitter<AdIdentity> emitter) {
		try {
			this.context = context;
			if (this.context != null) {
				AdConfig config = ConfigStore.getConfig(context);
				if (config != null) {
					Logger.e("Load Store");
					// A new loader is built per subscription from the current AdConfig.
					storeLoader = new ParseConfigLoader(config);
					storeLoader.fetchLocalConfig(new StoreListener() {
						@Override
						public final void onSuccess(Object result) {
							storeData = (AdResponse) result;
							if (storeData.getApps() != null && !storeData.getApps().isEmpty()) {
								Gson gson = new Gson();
								String savedApps = (String) Prefs.get(context, name, String.class);
								currentIndex = (Integer) Prefs.get(context, name + "_index", Integer.class);
								currentIndex = currentIndex < 0 ? 0 : currentIndex;
								List list;
								// On the first load nothing is saved yet, so the fetched list is
								// stored and then compared with itself, taking the equal branch
								// below.
								if (savedApps == null) {
									list = storeData.getApps();
									Prefs.put(context, name, gson.toJson(list));
								}
								else {
									list = gson.fromJson(savedApps, List.class);
								}
								if (storeData.getApps().equals(list)) {
									// Emits only while apps remain: with 4 apps and a stored index
									// of 4 the rotation is finished and the stream completes
									// empty.
									if (currentIndex < storeData.getApps().size()) {
										emitter.onNext(StoreIdentity.this);
										return;
									}
									emitter.onComplete();
									return;
								}
								// The app list changed: restart the rotation from the first app
								Logger.e("UPDATE APPS!!!");
								currentIndex = 0;
								Prefs.put(context, name + "_index", currentIndex);
								Prefs.put(context, name, gson.toJson(storeData.getApps()));
								emitter.onNext(StoreIdentity.this);
								return;
							}
							emitter.onComplete();
						}

						@Override
						public final void onFailure() {
							// A failed local query completes without emitting, the same as a
							// missing config or an empty app list.
							emitter.onComplete();
						}
					});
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

	@Override
	@Nullable
	public final Observable<View> loadBanner(Context context) {
		return null;
	}
}
