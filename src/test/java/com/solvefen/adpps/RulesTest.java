/*
 * Checks small rules of the library: how ranked ads order and resolve to identities, which indices
 * PrioritySelector picks, what Prefs returns for keys never written, and that an exception caught
 * inside an identity's load goes to the LogUtils listener instead of the subscriber.
 */
package com.solvefen.adpps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.google.gson.Gson;
import com.solvefen.adpps.Identity.ads.StartAppIdentity;
import com.solvefen.adpps.backend.model.RankedAd;
import com.solvefen.adpps.util.LogUtils;
import com.solvefen.adpps.util.Prefs;
import com.solvefen.adpps.util.PrioritySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rankedAdsSortLowestRankFirstAndAnUnknownNameHasNoIdentity() {
        // Gson accepts the single-quoted, unquoted-key JSON; the unknown name nobody still parses
        // into a RankedAd, and its getIdentity returns null.
        RankedAd[] ads = new Gson().fromJson(
                "[{name:'tappx',rank:3},{name:'nobody',rank:2},{name:'admob',rank:1}]", RankedAd[].class);
        List<RankedAd> list = new ArrayList<>(Arrays.asList(ads));
        // Sorting puts the lowest rank first, so ranks 1, 2 and 3 give admob, nobody and tappx.
        Collections.sort(list);
        assertEquals("admob", list.get(0).getIdentity().getName());
        assertNull(list.get(1).getIdentity());
        assertEquals("tappx", list.get(2).getIdentity().getName());
    }

    @Test
    public void prioritySelectorPicksTheHighestFirstTiesInListOrder() {
        // Worked example: from values 2, 9, 1, 9 take 3; the two 9s come first in list order
        // (indices 1 then 3), then the 2 at index 0. Asking for 5 from a single value returns only
        // the one index there is.
        assertArrayEquals(new int[]{1, 3, 0}, PrioritySelector.select(Arrays.asList(2, 9, 1, 9), 3));
        assertArrayEquals(new int[]{0}, PrioritySelector.select(Arrays.asList(4), 5));
    }

    @Test
    public void unsetPrefsReadAsTheirDefaults() {
        // Each type has its own default for a missing key: false, 0, 0L, and null for String.
        assertEquals(false, Prefs.get(app, "unset", Boolean.class));
        assertEquals(0, Prefs.get(app, "unset", Integer.class));
        assertEquals(0L, Prefs.get(app, "unset", Long.class));
        assertNull(Prefs.get(app, "unset", String.class));
        Prefs.put(app, "set", 7L);
        assertEquals(7L, Prefs.get(app, "set", Long.class));
    }

    @Test
    public void aCaughtExceptionReachesTheLogListener() {
        List<Exception> logged = new ArrayList<>();
        // The listener is installed before the load and removed in finally, so a failed assertion
        // cannot leave it set for later tests.
        LogUtils.getInstance().setListener(logged::add);
        try {
            // StartApp's interstitial needs an Activity: the application context fails its cast.
            List<Object> emitted = new ArrayList<>();
            new StartAppIdentity().loadInterstitial(app).subscribe(emitted::add);
            // The load emits nothing, and the exception it catches is handed to the listener
            // instead.
            assertEquals(0, emitted.size());
            assertSame(ClassCastException.class, logged.get(0).getClass());
        } finally {
            LogUtils.getInstance().setListener(null);
        }
    }
}
