/*
 * Tests ParseConfigLoader.fetchConfig: the configured class yields an enabled response holding its
 * ranked ads and app list, while an unknown class, a stored isSync flag or the lack of an active
 * network each yield a disabled, empty response.
 */
package com.solvefen.adpps.remote;

import static com.solvefen.adpps.TestSupport.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.solvefen.adpps.config.ConfigStore;
import com.solvefen.adpps.config.model.AdConfig;
import com.solvefen.adpps.data.model.AdResponse;
import com.solvefen.adpps.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ParseConfigLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AdResponse fetch(AdConfig config) {
        // first waits for the emission; if the loader emitted nothing the helper would return null
        // and the assertions would throw NullPointerException.
        return first(new ParseConfigLoader(config).fetchConfig(app));
    }

    @Test
    public void fetchConfigEmitsTheSeededFile() {
        AdResponse response = fetch(ConfigStore.getConfig(app));
        assertTrue(response.isEnabled());
        // Nine ranked ads and three packages come from the seeded row, and the packages keep their
        // stored order.
        assertEquals(9, response.getRankedAds().size());
        assertEquals(Arrays.asList("com.example.sky", "com.example.rain", "com.example.news"), response.getApps());
    }

    @Test
    public void anEmptyClassGivesAnEmptyResponse() {
        AdResponse response = fetch(new AdConfig("NoSuchClass"));
        assertFalse(response.isEnabled());
        assertTrue(response.getRankedAds().isEmpty());
    }

    @Test
    public void offlineOrSyncedGivesAnEmptyResponseAtOnce() {
        // With isSync set the fetch gives the empty response; the flag is cleared again so the
        // offline case is tested on its own.
        Prefs.put(app, "isSync", true);
        assertFalse(fetch(ConfigStore.getConfig(app)).isEnabled());
        Prefs.put(app, "isSync", false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(fetch(ConfigStore.getConfig(app)).isEnabled());
    }
}
