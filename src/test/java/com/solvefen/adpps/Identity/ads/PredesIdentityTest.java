/*
 * Exercises PredesIdentity, which picks promoted app packages by priority, keeps them in Prefs
 * under "predes" as a JSON array with a "predes_index" cursor, and shows each package's promo page
 * in a WebView inside a dialog. Each load emits the identity while packages remain and completes
 * empty once the index reaches the end; each show advances the index. The list is rebuilt once
 * "time_ago_predes" is older than the refresh window. AdManager reaches the same identity by the
 * name "predes" and reports loaded, shown, closed or failed to its callback.
 */
package com.solvefen.adpps.Identity.ads;

import static com.solvefen.adpps.TestSupport.first;
import static com.solvefen.adpps.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.TestSupport;
import com.solvefen.adpps.ad.AdCallback;
import com.solvefen.adpps.ad.AdManager;
import com.solvefen.adpps.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PredesIdentityTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AdIdentity load(PredesIdentity predes) {
        return first(predes.loadInterstitial(activity));
    }

    private String shownUrl() {
        // Reads the URL from the WebView that show places as the first child of the latest
        // dialog's content view, so it only works after a show has opened a dialog.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void picksTheMatchingAppsByPriorityAndShowsThemUpToAppCount() {
        PredesIdentity predes = new PredesIdentity();
        assertSame(predes, load(predes));
        // The selected packages are stored in priority order, rain before sky.
        assertEquals("[\"com.example.rain\",\"com.example.sky\"]", Prefs.get(activity, "predes", String.class));
        predes.show();
        assertEquals("http://localhost:1337/promo/com.example.rain.html", shownUrl());
        // show advances predes_index after displaying the page, so the next load serves the second
        // package.
        assertEquals(1, Prefs.get(activity, "predes_index", Integer.class));

        assertSame(predes, load(predes));
        predes.show();
        assertEquals("http://localhost:1337/promo/com.example.sky.html", shownUrl());
        assertEquals(2, Prefs.get(activity, "predes_index", Integer.class));

        // With the index at 2 and two stored packages, load completes without an identity, and the
        // show that follows leaves the index unchanged.
        assertNull(load(predes));
        predes.show();
        assertEquals(2, Prefs.get(activity, "predes_index", Integer.class));
    }

    @Test
    public void theListIsKeptWithinRefreshMinutesAndRestartedAfter() {
        // Seeds a one-package list stamped with the current time, so the load keeps it instead of
        // recomputing it.
        Prefs.put(activity, "predes", "[\"com.example.news\"]");
        Prefs.put(activity, "time_ago_predes", System.currentTimeMillis());
        PredesIdentity predes = new PredesIdentity();
        load(predes);
        predes.show();
        assertEquals("http://localhost:1337/promo/com.example.news.html", shownUrl());

        // Ages the stamp by 61 minutes: the next load discards the stored list, recomputes the two
        // matching packages and resets predes_index to 0.
        Prefs.put(activity, "time_ago_predes", System.currentTimeMillis() - 61 * 60000L);
        load(predes);
        assertEquals(0, Prefs.get(activity, "predes_index", Integer.class));
        assertEquals("[\"com.example.rain\",\"com.example.sky\"]", Prefs.get(activity, "predes", String.class));
    }

    @Test
    public void adManagerFindsThePackagesPageAndShowsIt() {
        List<String> events = new ArrayList<>();
        // init takes the current package; for com.example.sky the manager loads and shows that
        // package's promo page.
        AdManager.init(activity, "com.example.sky");
        AdManager manager = AdManager.getInstance(activity);
        manager.callback = new AdCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onFailed() { events.add("failed"); }
            public void onShown() { events.add("shown"); }
            public void onClosed() { events.add("closed"); }
        };
        manager.load("predes");
        // load is asynchronous, so the test waits for the loaded event before calling show.
        waitFor(() -> !events.isEmpty());
        manager.show();
        assertEquals("http://localhost:1337/promo/com.example.sky.html", shownUrl());
        // Dismissing the dialog raises the closed callback; waiting for three events confirms the
        // order loaded, shown, closed.
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> events.size() == 3);
        assertEquals(List.of("loaded", "shown", "closed"), events);

        // A package with no promo page makes load report failed. The callback is set again on the
        // instance getInstance returns after this second init.
        AdManager.init(activity, "com.example.unknown");
        AdManager.getInstance(activity).callback = manager.callback;
        AdManager.getInstance(activity).load("predes");
        waitFor(() -> events.size() == 4);
        assertEquals("failed", events.get(3));
    }
}
