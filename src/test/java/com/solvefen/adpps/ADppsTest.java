/*
 * Checks ADpps.onBackActivity. Once the loader's waterfall has produced a current ad, leaving a
 * screen must show that ad, start the target activity and finish the caller. The Appnext
 * Interstitial class on the test classpath has a public shown flag, which lets the test see the
 * show. TestSupport.reset runs before each test.
 */
package com.solvefen.adpps;

import static com.solvefen.adpps.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.Identity.InterstitialListener;
import com.weather.livewallpaper.MenuPrincipal_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADppsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void onBackActivityShowsTheLoadedAdAndStartsTheTarget() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader loader = AdLoader.getInstance(activity);
        // The listener ignores results, because the test watches currentAd directly.
        loader.setListener(new InterstitialListener() {
            @Override
            public void onLoaded(AdIdentity identity) {
            }

            @Override
            public void onFailed() {
            }
        });
        loader.loadIdentities();
        waitFor(() -> loader.currentAd != null);
        // The identity keeps its network object in a private interstitial field, read by
        // reflection so the test can inspect its shown flag.
        java.lang.reflect.Field field = loader.currentAd.getClass().getDeclaredField("interstitial");
        field.setAccessible(true);
        com.appnext.ads.interstitial.Interstitial appnext = (com.appnext.ads.interstitial.Interstitial) field.get(loader.currentAd);
        // Checked before the call, so the later assertTrue proves that onBackActivity did the
        // showing.
        assertFalse(appnext.shown);

        // Null extras take the branch that adds nothing to the intent.
        ADpps.onBackActivity(activity, MenuPrincipal_Activity.class, null);

        assertTrue(appnext.shown);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuPrincipal_Activity.class.getName(), started.getComponent().getClassName());
        // isFinishing is true once finish has been called, even before the activity is destroyed.
        assertTrue(activity.isFinishing());
    }
}
