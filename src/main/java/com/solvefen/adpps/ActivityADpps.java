/*
 * Base activity for screens with ads: creating one asks the shared AdLoader to load its
 * identities, setBanner passes a layout found by id to AdBannerManager, and destroying one calls
 * the static ADpps.bannerListener if it is set.
 */
package com.solvefen.adpps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * Base screen: gets an interstitial ready, places banners, and frees the banner on leaving.
 */
public class ActivityADpps extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLoader.getInstance(this).loadIdentities();
    }

    public void setBanner(int id) {
        // The view with that id must be a LinearLayout, or the cast throws.
        AdBannerManager.getInstance(this).loadInto((LinearLayout) findViewById(id));
    }

    @Override
    protected void onDestroy() {
        if (ADpps.bannerListener != null)
            ADpps.bannerListener.destroy();
        super.onDestroy();
    }
}
