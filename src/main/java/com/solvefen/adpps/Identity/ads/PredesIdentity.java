/*
 * Serves house ads, picking which app package to promote from Parse data and caching that choice
 * in Prefs. loadInterstitial first fetches the schema through ParseConfigLoader. It then queries
 * active "predes" rows and picks the schema's appCount packages by priority. The list is stored as
 * JSON under the key in name, with a rotation index under name + "_index" and a timestamp under
 * "time_ago_predes". loadPackage hands the chosen package to AdManager, with a PredesAdCallback
 * tied to the emitter. show displays it through AdManager and moves the stored index forward, so
 * repeated load/show cycles step through the list until it expires.
 */
package com.solvefen.adpps.Identity.ads;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.ad.AdManager;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.PredesConfig;
import com.solvefen.adpps.remote.ParseConfigLoader;
import com.solvefen.adpps.data.model.AdResponse;
import com.solvefen.adpps.util.LogUtils;
import com.solvefen.adpps.util.Prefs;
import com.solvefen.adpps.util.PrioritySelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class PredesIdentity extends AdIdentity {
    /**
     * Latest schema response; show uses it to cap the index and loadInterstitial to size and
     * expire the list.
     */
    @Nullable
    AdResponse settings;
    /**
     * In-memory copy of the rotation position; it is reloaded from Prefs before every use.
     */
    private int index = 0;
    @Nullable
    ParseConfigLoader loader;

    public PredesIdentity() {
        name = "predes";
    }

    @Override
    public void show() {

        try {
            Logger.e("SHOW predes");

            if (context != null) {
                // Without an AdManager instance nothing is shown and the index is not advanced.
                if (AdManager.getInstance(context) == null) {
                    Logger.e("Error SHOW, no existe Istancia: " + name);
                    return;
                }
                AdManager.getInstance(context).show();
                // A negative stored index is treated as 0.
                index = (int) Prefs.get(context, name + "_index", Integer.class);
                index = index >= 0 ? index : 0;
                if (settings != null) {
                    // The index stops at appCount. With appCount 3 it goes 0, 1, 2, 3 over three
                    // shows and then stays at 3.
                    if (index < settings.getSchema().getAppCount()) {
                        Prefs.put(context, name + "_index", index + 1);
                    }
                }
            } else {
                Logger.e("conext esta null");
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    @Override
    public Observable<AdIdentity> loadInterstitial(Context c) {
        return Observable.create(emitter -> {
            try {
                context = c;
                if (context != null) {
                    PredesConfig config = ConfigStore.getPredesConfig(c);
                    if (config != null) {
                        Logger.e("Load predes");
                        loader = new ParseConfigLoader(config);
                        // The emitter stays open until the Parse query callback emits or
                        // completes, or until the config load fails.
                        loader.fetchConfig(c).subscribe(response -> {
                            settings = response;
                            List<ParseQuery<ParseObject>> queries = new ArrayList<>();
                            // Rows that ignore tags need only a non-null html_url and activo true.
                            ParseQuery<ParseObject> ignoreTagQuery = ParseQuery.getQuery("predes")
                                    .whereNotEqualTo("html_url", null).whereEqualTo("activo", true)
                                    .whereEqualTo("ignoreTag", true);
                            ParseQuery<ParseObject> taggedQuery = ParseQuery.getQuery("predes")
                                    .whereNotEqualTo("html_url", null).whereEqualTo("activo", true)
                                    .whereEqualTo("ignoreTag", false);
                            // Tagged rows must also point, through packageTags, to a Tags row
                            // whose tag is one of this app's configured tags.
                            taggedQuery.whereMatchesQuery("packageTags", ParseQuery.getQuery("Tags")
                                    .whereContainedIn("tag", Arrays.asList(ConfigStore.getAppConfig(c).tags())));
                            queries.add(ignoreTagQuery);
                            queries.add(taggedQuery);
                            // Combining both queries with or yields the rows of either kind.
                            ParseQuery.or(queries).findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> objects, ParseException e) {
                                    try {
                                        // An error, null or empty result skips selection and
                                        // completes empty, logging the exception if there is one.
                                        if (e == null && objects != null && !objects.isEmpty()) {
                                            if (settings != null && settings.getSchema() != null) {
                                                Gson gson = new Gson();
                                                String saved = (String) Prefs.get(c, name, String.class);
                                                index = (Integer) Prefs.get(c, name + "_index", Integer.class);
                                                index = index < 0 ? 0 : index;
                                                long lastUpdate = (Long) Prefs.get(c, "time_ago_predes", Long.class);
                                                // Example: refreshMinutes 30 gives a 1,800,000 ms
                                                // window. A last update 10 minutes ago (600,000 ms)
                                                // keeps the cached list; one 40 minutes ago discards
                                                // it.
                                                long elapsed = System.currentTimeMillis() - lastUpdate;
                                                // The stored app list expires after the configured number of minutes
                                                if (elapsed >= settings.getSchema().getRefreshMinutes() * 60000) {
                                                    saved = null;
                                                }
                                                List<String> packages;
                                                if (saved == null) {
                                                    Logger.e("es distinto, refrescamos datos");
                                                    List<Integer> priorities = new ArrayList<>();
                                                    for (ParseObject object : objects) {
                                                        priorities.add(object.getInt("priority"));
                                                    }
                                                    // The loop below assumes select returns at least
                                                    // appCount indices into objects.
                                                    int[] picked = PrioritySelector.select(priorities,
                                                            settings.getSchema().getAppCount());
                                                    packages = new ArrayList<>();
                                                    for (int i = 0; i < settings.getSchema().getAppCount(); i++) {
                                                        // Each chosen row contributes its package_app
                                                        // string, in the order the selector returned.
                                                        packages.add(objects.get(picked[i]).getString("package_app"));
                                                    }
                                                    Logger.e(Arrays.toString(packages.toArray(new String[packages.size()])));
                                                    Prefs.put(c, name, gson.toJson(packages));
                                                } else {
                                                    // The JSON array is read back as a raw List of the
                                                    // stored package names.
                                                    packages = gson.fromJson(saved, List.class);
                                                }
                                                // Within the window the current index is used as is.
                                                // Example: appCount 3 with a 3-item list loads index
                                                // 2, but index 3 completes empty until the list
                                                // expires.
                                                if (elapsed < 60000 * settings.getSchema().getRefreshMinutes()) {
                                                    if (index < settings.getSchema().getAppCount()
                                                            && index < packages.size()) {
                                                        loadPackage(packages.get(index), emitter);
                                                        return;
                                                    }
                                                    emitter.onComplete();
                                                    return;
                                                }
                                                Logger.e("UPDATE APPS!!!");
                                                // On expiry the index resets to 0, and the list and
                                                // timestamp are saved, so the next cycle starts from
                                                // the first package.
                                                index = 0;
                                                Prefs.put(c, name + "_index", index);
                                                Prefs.put(c, name, gson.toJson(packages));
                                                Prefs.put(c, "time_ago_predes", System.currentTimeMillis());
                                                // An empty package list throws here, and the catch
                                                // completes the stream.
                                                loadPackage(packages.get(index), emitter);
                                                return;
                                            }
                                            Logger.e("Schema es null");
                                            emitter.onComplete();
                                            return;
                                        }
                                        if (e != null && LogUtils.getInstance().getListener() != null) {
                                            LogUtils.getInstance().getListener().onLog(e);
                                        }
                                        emitter.onComplete();
                                    } catch (Exception ex) {
                                        if (LogUtils.getInstance().getListener() != null)
                                            LogUtils.getInstance().getListener().onLog(ex);
                                        emitter.onComplete();
                                    }
                                }
                            });
                        }, error -> {
                            // A failed config load or tag query completes the stream empty.
                            if (LogUtils.getInstance().getListener() != null)
                                LogUtils.getInstance().getListener().onLog(new Exception(error));
                            // A failed schema load completes the stream empty; no Parse query is
                            // run.
                            emitter.onComplete();
                        });
                        // Leaves the emitter open for the asynchronous config load and query.
                        return;
                    }
                    emitter.onComplete();
                    return;
                }
                emitter.onComplete();
            } catch (Exception e) {
                if (LogUtils.getInstance().getListener() != null)
                    LogUtils.getInstance().getListener().onLog(e);
                emitter.onComplete();
            }
        });
    }

    /**
     * Re-initialises AdManager for the given package, so the last loadPackage call decides which
     * app it serves. It then replaces the manager's callback with one bound to this emitter and
     * starts the "predes" load.
     */
    private void loadPackage(String packageName, ObservableEmitter<AdIdentity> emitter) {
        try {
            if (context != null) {
                AdManager.init(context, packageName);
                AdManager.getInstance(context).callback = new PredesAdCallback(this, emitter);
                AdManager.getInstance(context).load("predes");
                return;
            }
            // Without a context the stream completes with no item.
            emitter.onComplete();
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
            emitter.onComplete();
        }
    }

    @Nullable
    @Override
    public Observable<View> loadBanner(Context c) {
        // Returns null instead of an Observable; callers must check.
        return null;
    }

}
