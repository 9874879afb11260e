/*
 * Checks WeatherService through what it leaves in shared preferences. fetchAt gives the shadow
 * LocationManager a last known network location, starts the service, reads "weather" once waitFor
 * sees the key, then destroys the service. setUp enables both providers and stores "hours", so the
 * GPS-off case can show that nothing was written. The server case redirects the fetch with the
 * "weather.url" property.
 */
package com.weather.livewallpaper.service;

import static com.solvefen.adpps.TestSupport.settle;
import static com.solvefen.adpps.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The hourly fetch, against the weather stand-in on this machine (stubs/weather).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("WeatherLiveWallpaper_preferences", Context.MODE_PRIVATE);
    private LocationManager locations;

    @Before
    public void setUp() {
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The GPS-off test checks that this is still 99 afterwards. commit() writes synchronously,
        // so the value is stored before any service starts.
        prefs.edit().putInt("hours", 99).commit();
    }

    private String fetchAt(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // The controller is kept so that the finally block destroys the service even when the wait
        // or the read fails.
        ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
        try {
            waitFor(() -> prefs.contains("weather"));
            return prefs.getString("weather", null);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void storesTheNearestPlacesCode() {
        assertEquals("10d", fetchAt(51.4, 0.1));
    }

    @Test
    public void anotherLocationGivesAnotherCode() {
        assertEquals("13d", fetchAt(60.0, 10.0));
    }

    @Test
    public void withTheServerDownClearSkyIsStored() {
        // The test expects nothing to answer on port 9 of localhost, so "01d" is what it expects
        // the service to store when the fetch fails.
        System.setProperty("weather.url", "http://localhost:9/");
        try {
            assertEquals("01d", fetchAt(51.4, 0.1));
        } finally {
            // Cleared in finally, so later tests in the same JVM never inherit the unreachable
            // URL, even when the assertion fails.
            System.clearProperty("weather.url");
        }
    }

    @Test
    public void withGpsOffNothingIsFetched() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
        // There is no key to wait for when nothing should be written, so the test calls
        // settle(500) before it checks that nothing arrived.
        settle(500);
        service.destroy();
        assertFalse(prefs.contains("weather"));
        assertEquals(99, prefs.getInt("hours", 0));
    }
}
