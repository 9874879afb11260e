/*
 * Drives each ad network's identity through loadInterstitial on a fresh Robolectric activity, then
 * through show and, where the identity has them, loadBanner and destroy, checking the flags that
 * the SDK classes record. A successful load is signalled by the observable emitting the identity
 * itself. setUp clears the library's singletons first so nothing loaded by an earlier test is
 * reused. The last two tests remove or blank the manifest meta-data each network reads and expect
 * the load to complete without emitting.
 */
package com.solvefen.adpps.Identity.ads;

import static com.solvefen.adpps.TestSupport.first;
import static com.solvefen.adpps.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.AdSettings;
import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.TestSupport;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.weather.livewallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each network's identity loads and shows through its SDK's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentitiesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built so AdLoader, AdBannerManager and
        // AdMobIdentity.interstitialAd start out null in every test; a value left over from an
        // earlier test could otherwise satisfy the assertions.
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The first emission must be the very identity that was loaded; the identity is returned with
     * its concrete type so the test can reach network-specific fields.
     */
    private <T extends AdIdentity> T loaded(T identity) {
        assertSame(identity, first(identity.loadInterstitial(activity)));
        return identity;
    }

    @Test
    public void adMobLoadsAndShowsItsInterstitialAndLoadsABanner() {
        AdMobIdentity admob = loaded(new AdMobIdentity());
        admob.show();
        // interstitialAd is a static field of AdMobIdentity and is read through the class, which
        // is why TestSupport.reset nulls it between tests.
        assertTrue(AdMobIdentity.interstitialAd.shown);
        assertTrue(first(admob.loadBanner(activity)) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void outAdMobLoadsAndShows() {
        OutAdMobIdentity outAdMob = loaded(new OutAdMobIdentity());
        assertTrue(outAdMob.interstitialAd.isLoaded());
        outAdMob.show();
        assertTrue(outAdMob.interstitialAd.shown);
        // Showing consumes the loaded ad: isLoaded turns false once show has run.
        assertFalse(outAdMob.interstitialAd.isLoaded());
    }

    @Test
    public void facebookLoadsShowsAndRegistersItsBanner() {
        FacebookIdentity facebook = loaded(new FacebookIdentity());
        // By the time the identity is emitted, loading has registered this test device id with
        // AdSettings.
        assertTrue(AdSettings.testDevices.contains("fb-test-device-1"));
        facebook.show();
        assertTrue(facebook.interstitialAd.shown);
        View banner = first(facebook.loadBanner(activity));
        // The banner listener is set asynchronously, so the test runs the main looper until
        // ADpps.bannerListener points at this identity instead of asserting straight away.
        waitFor(() -> ADpps.bannerListener == facebook);
        // destroy also tears down the banner view returned by loadBanner, which its destroyed flag
        // records.
        facebook.destroy();
        assertTrue(((com.facebook.ads.AdView) banner).destroyed);
    }

    @Test
    public void appnextLoadsAndShows() {
        AppnextIdentity appnext = loaded(new AppnextIdentity());
        appnext.show();
        assertTrue(appnext.interstitial.shown);
    }

    @Test
    public void startAppInitialisesLoadsAndShows() {
        StartAppIdentity startApp = loaded(new StartAppIdentity());
        // Loading initialises the StartApp SDK with the configured app and developer ids and turns
        // off its splash, unlike StartAppSplashIdentity below.
        assertEquals("startapp-app-1", StartAppSDK.appId);
        assertEquals("startapp-dev-1", StartAppSDK.developerId);
        assertTrue(StartAppAd.splashDisabled);
        startApp.show();
        assertTrue(startApp.startAppAd.shown);
    }

    @Test
    public void startAppSplashShowsTheAppsSplash() {
        StartAppSplashIdentity splash = loaded(new StartAppSplashIdentity());
        splash.show();
        // show hands the activity that did the loading to the splash, with the app's name string
        // and the logo drawable in its config.
        assertSame(activity, StartAppAd.splashActivity);
        assertEquals(activity.getString(R.string.app_name), StartAppAd.splashConfig.appName);
        assertEquals(R.drawable.logo, StartAppAd.splashConfig.logo);
    }

    @Test
    public void tappxLoadsAndShows() {
        TappxIdentity tappx = loaded(new TappxIdentity());
        tappx.show();
        assertTrue(tappx.tappxInterstitial.shown);
    }

    @Test
    public void aNetworkWithoutItsSettingsCompletesEmpty() throws Exception {
        // setMeta with null removes the key from the application's meta-data bundle, so each of
        // these networks loads without its setting.
        for (String key : new String[]{"adpps.admob_interstitial", "adpps.fb_interstitial", "adpps.startapp_app_id"})
            TestSupport.setMeta(key, null);
        // The identity's name is the assertion message, so a failure names the network; first
        // returns null when the observable completes or fails without emitting.
        for (AdIdentity identity : new AdIdentity[]{new AdMobIdentity(), new FacebookIdentity(), new StartAppIdentity()})
            assertEquals(identity.getName(), null, first(identity.loadInterstitial(activity)));
    }

    @Test
    public void anEmptyKeyCompletesEmpty() throws Exception {
        // Keys set to an empty string must also make loadInterstitial complete without an identity
        // for all five networks below.
        for (String key : new String[]{"adpps.admob_interstitial", "adpps.fb_interstitial",
                "adpps.appnext_placement", "adpps.tappx_key"})
            TestSupport.setMeta(key, "");
        for (AdIdentity identity : new AdIdentity[]{new AdMobIdentity(), new OutAdMobIdentity(),
                new FacebookIdentity(), new AppnextIdentity(), new TappxIdentity()})
            assertEquals(identity.getName(), null, first(identity.loadInterstitial(activity)));
    }
}
