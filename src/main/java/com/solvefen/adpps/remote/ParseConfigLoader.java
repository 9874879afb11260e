/*
 * Fetches the ad configuration from Parse. A query on the class named by the AdConfig, or a fixed
 * default, returns the first object, and Gson parses that object's nadpps_file JSON into an
 * AdResponse. fetchConfig queries over the network with a cache policy and reports through an
 * Observable. That Observable emits AdResponse.empty() in place of every failure, offline state or
 * set sync flag, never signals onError and never completes. fetchLocalConfig reads the same object
 * from the local datastore and reports through a StoreListener's onSuccess or onFailure.
 */
package com.solvefen.adpps.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.parse.GetCallback;
import com.parse.GetDataStreamCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.solvefen.adpps.config.model.AdConfig;
import com.solvefen.adpps.data.model.AdResponse;
import com.solvefen.adpps.error.BackendConnectionException;
import com.solvefen.adpps.util.LogUtils;
import com.solvefen.adpps.util.NetworkUtils;
import com.solvefen.adpps.util.Prefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class ParseConfigLoader {
	/**
	 * May be null, in which case both queries fall back to the fixed default class name.
	 */
	AdConfig source;

	public ParseConfigLoader(AdConfig source) {
		this.source = source;
	}

	public final Observable<AdResponse> fetchConfig(Context context) {
		// With CACHE_ELSE_NETWORK, a cached result younger than the max age set below is used
		// without a network call.
		return Observable.create(emitter -> fetchFromParse(context, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK, emitter));
	}

	private void fetchFromParse(Context context, ParseQuery.CachePolicy policy, ObservableEmitter<AdResponse> emitter) {
		try {
			if (context != null) {
				// The query runs only when online and isSync is false. A null isSync fails the
				// unboxing and ends in the outer catch, which emits an empty response.
				if (NetworkUtils.isOnline(context) && !(Boolean) Prefs.get(context, "isSync", Boolean.class)) {
					ParseQuery<ParseObject> query = ParseQuery.getQuery(source != null ? source.classQuery() : "v3_7_9Apps");
					query.setCachePolicy(policy);
					// Cached results stay valid for four hours
					query.setMaxCacheAge(14400000L);
					query.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public final void done(ParseObject object, ParseException queryError) {
							try {
								Logger.e("Is in cache? " + query.hasCachedResult());
								// No matching object, or a query error that leaves object null,
								// yields an empty response; queryError itself is not inspected.
								if (object == null) {
									emitter.onNext(AdResponse.empty());
									return;
								}
								// If the object has no nadpps_file, file is null and the call
								// below throws into the catch, which emits an empty response.
								ParseFile file = (ParseFile) object.get("nadpps_file");
								Gson gson = new GsonBuilder().setPrettyPrinting().create();
								file.getDataStreamInBackground(new GetDataStreamCallback() {
									@Override
									public final void done(InputStream stream, ParseException streamError) {
										if (streamError == null) {
											// try-with-resources closes the stream whether parsing
											// succeeds or throws.
											try (InputStream in = stream) {
												String response = IOUtils.toString(in, "utf-8");
												AdResponse data = gson.fromJson(response, AdResponse.class);
												// Gson returns null for empty input, which is
												// answered with the empty response.
												if (data != null) {
													emitter.onNext(data);
													return;
												}
												emitter.onNext(AdResponse.empty());
												return;
											}
											catch (Exception err) {
												if (LogUtils.getInstance().getListener() != null) {
													LogUtils.getInstance().getListener().onLog(err);
												}
												emitter.onNext(AdResponse.empty());
												return;
											}
										}
										// A stream error also emits an empty response instead of
										// an error.
										emitter.onNext(AdResponse.empty());
									}
								});
							}
							catch (Exception err) {
								if (LogUtils.getInstance().getListener() != null) {
									LogUtils.getInstance().getListener().onLog(err);
								}
								emitter.onNext(AdResponse.empty());
							}
						}
					});
					return;
				}
				emitter.onNext(AdResponse.empty());
				return;
			}
			emitter.onNext(AdResponse.empty());
		}
		catch (Exception e) {
			if (LogUtils.getInstance().getListener() != null) {
				LogUtils.getInstance().getListener().onLog(e);
			}
			emitter.onNext(AdResponse.empty());
		}
	}

	@Deprecated
	public final void fetchLocalConfig(final StoreListener listener) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(source != null ? source.classQuery() : "v3_7_9Apps");
		// Reads only objects already pinned to the local datastore, with no network access.
		query.fromLocalDatastore();
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					try {
						// Any exception while reading or parsing, including a missing file, is
						// logged and reported through onFailure.
						ParseFile file = (ParseFile) object.get("nadpps_file");
						String response;
						// The file is read synchronously inside the callback, unlike the
						// asynchronous read in fetchFromParse.
						try (InputStream in = file.getDataStream()) {
							response = IOUtils.toString(in, "utf-8");
						}
						Gson gson = new GsonBuilder().setPrettyPrinting().create();
						AdResponse data = gson.fromJson(response, AdResponse.class);
						listener.onSuccess(data);
					}
					catch (Exception err) {
						if (LogUtils.getInstance().getListener() != null) {
							LogUtils.getInstance().getListener().onLog(err);
						}
						new BackendConnectionException(err.getMessage());
						listener.onFailure();
					}
				}
				else {
					new BackendConnectionException("No hay objetos!");
					listener.onFailure();
				}
			}
		});
	}
}
