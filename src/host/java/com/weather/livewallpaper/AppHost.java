/*
 * Runs the app's launcher screen on a Robolectric device from a single test method. It fakes a
 * network location and registers an interstitial listener before launch, so an answer given during
 * launch is not missed. It then starts the manifest's launcher activity and, if that activity
 * asked for WeatherService, runs the service by hand. It pumps the main looper until a weather
 * value and an ad answer have both arrived or 20 seconds pass, then draws the window into a PNG
 * and prints what it got.
 */
package com.weather.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.Identity.InterstitialListener;
import com.solvefen.adpps.AdLoader;
import com.weather.livewallpaper.service.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host for the README's start (not part of the test run): Robolectric plays the device. It
 * launches the activity the manifest names as launcher, runs the service it starts, lets the main
 * looper run until the weather, the config and the ads have answered, and writes the screen to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // The coordinates come from the lat and lon system properties; without them the defaults
        // parse to 51.5 and -0.12.
        here.setLatitude(Double.parseDouble(System.getProperty("lat", "51.5")));
        here.setLongitude(Double.parseDouble(System.getProperty("lon", "-0.12")));
        // Both providers are enabled, but only the network provider is given a last known fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // One-slot array so the anonymous listener can write to it: null means no answer yet,
        // "none" means the loader reported failure, and anything else is the loaded network's
        // name.
        String[] ad = {null};
        AdLoader.getInstance(app).setListener(new InterstitialListener() {
            @Override
            public void onLoaded(AdIdentity identity) {
                ad[0] = identity.getName();
            }

            @Override
            public void onFailed() {
                ad[0] = "none";
            }
        });
        // The launcher is looked up rather than named, so the host follows whatever the manifest
        // marks as launcher; if the manifest has none, launch is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass makes a launcher that is not an Activity fail here with ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Robolectric records startService calls instead of running them, so the service is built
        // and started here only when the first recorded start is for WeatherService;
        // startCommand(0, 1) passes no flags and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null && WeatherService.class.getName().equals(started.getComponent().getClassName()))
            Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);

        String weather = null;
        // The loop stops when both answers are in or after 20000 ms; either way the screen is
        // still drawn, and whatever is missing prints as null.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (weather == null || ad[0] == null)) {
            // Runs the tasks queued on the main looper so far; the 50 ms sleep gives background
            // work time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            // The weather counts as arrived once something has stored a value under the key
            // weather in this preferences file.
            weather = app.getSharedPreferences("WeatherLiveWallpaper_preferences", Context.MODE_PRIVATE)
                    .getString("weather", null);
            Thread.sleep(50);
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist for FileOutputStream to open the file.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; weather " + weather + "; interstitial " + ad[0]);
        System.out.println("Screen written to " + png);
        app.stopService(new Intent(app, WeatherService.class));
    }
}
