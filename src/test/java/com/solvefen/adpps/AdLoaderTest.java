/*
 * Exercises AdLoader's interstitial waterfall through its listener. Each result is appended to
 * events, the network's name on a load and "failed" on a failure, and the tests assert on that
 * list and on currentAd. The cases are the ranked order, skipping a network whose manifest key is
 * missing, loading AdMob alone, how retry and pause interact, destroying a Facebook ad on refresh,
 * and failure when offline. waitFor is used where a result is expected and a fixed settle where
 * none is.
 */
package com.solvefen.adpps;

import static com.solvefen.adpps.TestSupport.settle;
import static com.solvefen.adpps.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.Identity.InterstitialListener;
import com.solvefen.adpps.Identity.ads.FacebookIdentity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Kept in call order; each test starts with an empty list because JUnit builds a new test
     * instance for every test method.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers the recording listener on the shared loader, so each test must call this before
     * loading for results to land in its own list.
     */
    private AdLoader loader() {
        AdLoader loader = AdLoader.getInstance(activity);
        loader.setListener(new InterstitialListener() {
            @Override
            public void onLoaded(AdIdentity identity) {
                events.add(identity.getName());
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        });
        return loader;
    }

    @Test
    public void theWaterfallDeliversTheFirstNetworkThatLoads() {
        AdLoader loader = loader();
        loader.loadIdentities();
        waitFor(() -> !events.isEmpty());
        // appnext has the lowest rank in the test config, so it is tried first, and its load ends
        // the waterfall.
        assertEquals("appnext", events.get(0));
        assertEquals("appnext", loader.currentAd.getName());
    }

    @Test
    public void aNetworkWithoutAKeyIsSkipped() throws Exception {
        // With the placement removed, ConfigStore gives no Appnext config, so the test expects the
        // next ranked network, admob.
        TestSupport.setMeta("adpps.appnext_placement", null);
        try {
            loader().loadIdentities();
            waitFor(() -> !events.isEmpty());
            assertEquals("admob", events.get(0));
        } finally {
            // Restored in finally, so the shared meta-data is back even when the assertion fails.
            TestSupport.setMeta("adpps.appnext_placement", "appnext-placement-1");
        }
    }

    @Test
    public void loadSingleLoadsAdMob() {
        AdLoader loader = loader();
        loader.loadSingle();
        waitFor(() -> !events.isEmpty());
        assertEquals("admob", loader.currentAd.getName());
    }

    @Test
    public void retryAlternatesAndAPauseOnlyResumes() {
        AdLoader loader = loader();
        // Traced counts: the first retry loads (1 event), the second adds nothing, and the third
        // loads again (2). After pause, one retry only resumes (still 2), and the next one loads
        // (3).
        loader.retry();
        waitFor(() -> events.size() == 1);
        loader.retry();
        // A fixed 300 ms wait, because the expected result is that no event arrives.
        settle(300);
        assertEquals(1, events.size());
        loader.retry();
        waitFor(() -> events.size() == 2);
        loader.pause();
        loader.retry();
        settle(300);
        assertEquals(2, events.size());
        loader.retry();
        waitFor(() -> events.size() == 3);
    }

    @Test
    public void refreshCurrentDestroysAFacebookInterstitial() throws Exception {
        FacebookIdentity facebook = new FacebookIdentity();
        List<AdIdentity> loaded = new ArrayList<>();
        // The Facebook identity is loaded first, so it holds an InterstitialAd for refreshCurrent
        // to destroy.
        facebook.loadInterstitial(activity).subscribe(loaded::add);
        waitFor(() -> !loaded.isEmpty());
        AdLoader loader = loader();
        loader.currentAd = facebook;
        loader.refreshCurrent();
        // Read by reflection; the destroyed flag belongs to the InterstitialAd class on the test
        // classpath.
        java.lang.reflect.Field field = FacebookIdentity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        assertTrue(((com.facebook.ads.InterstitialAd) field.get(facebook)).destroyed);
        // refreshCurrent frees the network's ad but keeps the same identity as currentAd.
        assertSame(facebook, loader.currentAd);
    }

    @Test
    public void offlineReportsOnFailed() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdLoader loader = loader();
        loader.loadIdentities();
        loader.loadSingle();
        // Both calls report failure before returning, so nothing is awaited, and the exact list
        // also shows that neither call reported a load.
        assertEquals(List.of("failed", "failed"), events);
    }
}
