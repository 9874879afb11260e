/*
 * Tests StoreIdentity's rotation through app packages read from a Parse config row: each show
 * opens the store page for the next package and advances "store_index" in Prefs. Replacing the
 * list stored under "store" makes the next load reset the index, and an exhausted index makes load
 * complete empty. Parse has to be initialised and the row pinned before the first load.
 */
package com.solvefen.adpps.Identity.ads;

import static com.solvefen.adpps.TestSupport.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * The Store reads the local datastore, which the app keeps off: this runs in a JVM of its own
 * (its own surefire execution) that turns it on and pins the config row first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreIdentityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AdIdentity load(StoreIdentity store) {
        return first(store.loadInterstitial(app));
    }

    private String openedPackage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The started intent's data URI carries the package name in its id query parameter.
        return intent.getData().getQueryParameter("id");
    }

    @Test
    public void theRotationOpensEachAppOnceAndRestartsOnANewList() throws Exception {
        Parse.initialize(new Parse.Configuration.Builder(app).enableLocalDataStore()
                .applicationId(ConfigStore.value(app, "parse.application_id"))
                .clientKey(ConfigStore.value(app, "parse.client_key"))
                .server(ConfigStore.value(app, "parse.server")).build());
        // Queries the first row of the configured class and pins it into the local datastore,
        // where StoreIdentity reads it.
        ParseObject row = ParseQuery.getQuery(ConfigStore.getConfig(app).classQuery()).getFirst();
        row.pin();

        StoreIdentity store = new StoreIdentity();
        assertSame(store, load(store));
        store.show();
        // The first show opens the first package of the rotation and moves store_index to 1.
        assertEquals("com.example.sky", openedPackage());
        assertEquals(1, Prefs.get(app, "store_index", Integer.class));
        store.show();
        assertEquals("com.example.rain", openedPackage());

        // A stored list that differs from the row's makes the next load treat the row's list as
        // new, resetting store_index to 0 and starting again at sky.
        Prefs.put(app, "store", "[\"com.example.old\"]");
        assertSame(store, load(store));
        assertEquals(0, Prefs.get(app, "store_index", Integer.class));
        store.show();
        assertEquals("com.example.sky", openedPackage());

        // With store_index at 3 the rotation has nothing left to open, so load completes without
        // an identity.
        Prefs.put(app, "store_index", 3);
        assertNull(load(store));
    }
}
