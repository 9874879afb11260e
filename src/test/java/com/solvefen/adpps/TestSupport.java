/*
 * Lets tests drive asynchronous library code on Robolectric's main looper. waitFor alternates
 * idling the looper with checking a condition until a 15-second deadline, first builds on it to
 * capture an observable's first item, and settle idles for a fixed time with no condition. setMeta
 * changes the manifest meta-data the library reads, and reset uses setStatic to null singletons by
 * reflection.
 */
package com.solvefen.adpps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: runs the main looper until a condition holds, edits the manifest's settings, and
 * clears the library's singletons between tests.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time because conditions may be met by background threads; the
        // 20 ms sleep gives them time between polls.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs every task already posted to the main looper, so main-thread callbacks
            // are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reaching the deadline fails the test with an AssertionError instead of returning.
        fail("condition not met in time");
    }

    /** The first item the observable emits, or null when it completes or fails without one. */
    public static <T> T first(Observable<T> observable) {
        List<T> out = new ArrayList<>();
        // A one-element array lets the lambdas set the flag; an error and a completion both end
        // the wait.
        boolean[] done = {false};
        observable.subscribe(out::add, e -> done[0] = true, () -> done[0] = true);
        waitFor(() -> !out.isEmpty() || done[0]);
        // Returns null both when the observable completes empty and when it fails, so callers
        // cannot tell these two cases apart.
        return out.isEmpty() ? null : out.get(0);
    }

    /** Runs the main looper for a while, for checks that something did not happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void setMeta(String key, String value) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Edits the package info Robolectric holds for this app, so code that reads the meta-data
        // afterwards sees the change.
        android.os.Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // null removes the key; any other value, including an empty string, is stored as a String.
        if (value == null)
            meta.remove(key);
        else
            meta.putString(key, value);
    }

    public static void reset() throws Exception {
        // Nulls the cached singletons so the next getInstance builds a fresh one; the names must
        // match the declared fields or getDeclaredField throws.
        setStatic(AdLoader.class, "instance", null);
        setStatic(AdBannerManager.class, "instance", null);
        setStatic(com.solvefen.adpps.Identity.ads.AdMobIdentity.class, "interstitialAd", null);
        ADpps.bannerListener = null;
    }

    /**
     * Writes static fields only, since the target object is null; setAccessible lets it write
     * private ones.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
