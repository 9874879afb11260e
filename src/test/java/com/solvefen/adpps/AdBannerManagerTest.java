/*
 * Checks how AdBannerManager fills a LinearLayout from the ranked config. The first network whose
 * banner loads is placed, a network whose banner fails is passed over for the next one, and a
 * disabled config places nothing. Tests change manifest meta-data through TestSupport.setMeta, and
 * tearDown puts back the values they change so later tests see the usual config.
 */
package com.solvefen.adpps;

import static com.solvefen.adpps.TestSupport.settle;
import static com.solvefen.adpps.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBannerManagerTest {
    private Activity activity;
    private LinearLayout layout;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout is not attached to the window; the tests look only at its children.
        layout = new LinearLayout(activity);
    }

    @After
    public void tearDown() throws Exception {
        // Restored after every test, even the ones that changed nothing, so a failed test cannot
        // leave a changed key behind.
        TestSupport.setMeta("adpps.admob_banner", "admob-banner-1");
        TestSupport.setMeta("adpps.config_class", "AdppsConfig");
    }

    @Test
    public void theFirstRankedBannerThatLoadsIsPlaced() {
        // appnext (rank 1) has no banner, admob (rank 2) loads.
        AdBannerManager.getInstance(activity).loadInto(layout);
        waitFor(() -> layout.getChildCount() == 1);
        assertEquals(com.google.android.gms.ads.AdView.class, layout.getChildAt(0).getClass());
    }

    @Test
    public void aBannerThatFailsIsPassedOver() throws Exception {
        // An empty admob banner key makes that banner fail, and the test expects the Facebook
        // AdView placed instead.
        TestSupport.setMeta("adpps.admob_banner", "");
        AdBannerManager.getInstance(activity).loadInto(layout);
        waitFor(() -> layout.getChildCount() == 1);
        assertEquals(com.facebook.ads.AdView.class, layout.getChildAt(0).getClass());
    }

    @Test
    public void aDisabledConfigPlacesNoBanner() throws Exception {
        // Points the config at another Parse class, which the test expects to answer with ads
        // disabled.
        TestSupport.setMeta("adpps.config_class", "AdppsDisabled");
        AdBannerManager.getInstance(activity).loadInto(layout);
        // A fixed wait is used instead of waitFor because the expected outcome is that nothing
        // arrives.
        settle(1500);
        assertEquals(0, layout.getChildCount());
    }
}
